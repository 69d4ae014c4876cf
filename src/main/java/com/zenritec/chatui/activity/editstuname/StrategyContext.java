/*
 * Holds one strategy and runs it. setStrategy returns this, so a call can be chained straight into
 * executeStrategy.
 */
package com.zenritec.chatui.activity.editstuname;

public class StrategyContext {

    public IStrategy strategy;

    public void executeStrategy() {
        strategy.concreteStrategy();
    }

    public StrategyContext setStrategy(IStrategy strategy) {
        this.strategy = strategy;

        return this;
    }
}

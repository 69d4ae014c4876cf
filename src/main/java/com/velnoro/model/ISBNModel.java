package com.velnoro.model;

/**
 * ISBN 对应的书
 */
public class ISBNModel {
    private String name;

    public String getName() {
        return name;
    }
}

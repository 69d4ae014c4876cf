/*
 * A contract for listing and modifying behaviours. The view gets the list through
 * displayBehaviours and a confirmation through onModifyBehaviourSuccess, while the presenter also
 * exposes a paired register and unregister call.
 */
package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

import java.io.Serializable;
import java.util.List;

public interface BehaviourContract {
    class Behaviour implements Serializable{
        /**
         * The doSlot default of 0 is always overwritten, since the only constructor assigns it.
         */
        public int id,doSlot=0;
        public String name,doTime;

        /**
         * Only doSlot, doTime, id and name are stored on the object.
         */
        public Behaviour(int doSlot, String doTime, String epalId, int id, String name) {
            this.doSlot = doSlot;
            this.doTime = doTime;
            this.id = id;
            this.name = name;
        }
    }
    /**
     * The velnoro IBasePresenter, not this package's marker.
     */
    interface IFetchBehavioursPresenter extends com.velnoro.presenterinterface.IBasePresenter{
        void modifyBehavious(Behaviour behaviour);
        /**
         * Declared as a pair with unregisterSendMessageManager.
         */
        void registerSendMessageManager();
        void unregisterSendMessageManager();
    }

    interface IDiaplayBehavioursView extends StapleInterface{
        void displayBehaviours(List<Behaviour> behaviours);
        void onModifyBehaviourSuccess(String behaviourName);
    }
}

/*
 * Wraps the callback-based chat SDK login in an RxJava Observable that reports the outcome as an
 * EMLoginStatueModel item. Credentials come from the constructor or from set. On success the model
 * carries CODE_SUCCESS and the text success; on failure it carries the SDK's own code and message.
 */
package com.domain.login;

import com.BaseUnit;
import com.data.network.model.EMLoginStatueModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

/**
 * @Description: 登录环信
 */

public class LoginEMUnit extends BaseUnit<EMLoginStatueModel> {

    private String account;

    private String password;

    public LoginEMUnit(String account,String password){
        this.account = account;
        this.password = password;
    }

    public LoginEMUnit set(String account,String password){
        this.account = account;
        this.password = password;

        return this;
    }

    public LoginEMUnit(){
    }

    @Override
    public Observable<EMLoginStatueModel> doObservable() {

        // The login starts inside subscribe, so nothing happens until a subscriber attaches.
        // Account and password are read from the fields at that moment, not when doObservable
        // runs, so a set call in between changes the credentials used.
        Observable<EMLoginStatueModel> observable = Observable
                .create(new ObservableOnSubscribe<EMLoginStatueModel>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<EMLoginStatueModel> e) throws Exception {
                        EMClient.getInstance().login(account, password, new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                e.onNext(new EMLoginStatueModel(EMLoginStatueModel.CODE_SUCCESS,"success"));

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            // Errors are emitted through onNext, not onError, so subscribers must
                            // inspect the model's code to tell failure from success.
                            @Override
                            public void onError(final int code, final String message) {
                                e.onNext(new EMLoginStatueModel(code,message));
                            }
                        });
                    }
                });
        return observable;
    }
}

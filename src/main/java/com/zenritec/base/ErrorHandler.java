/*
 * Maps a failure to an integer code: UnknownHostException gives 1000, a Retrofit HttpException
 * with status 500 gives 1001 and 404 gives 1003, and everything else, including other HTTP
 * statuses or null, gives 1004.
 */
package com.zenritec.base;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static int hanlderError(Throwable throwable){

        int errorDetailCode = 1004;

        if (throwable instanceof UnknownHostException) {
            errorDetailCode = 1000;
        } else if (throwable instanceof HttpException) {
            HttpException mHttpException = (HttpException) throwable;
            switch (mHttpException.code()) {
                case 500:
                    errorDetailCode = 1001;
                    break;
                case 404:
                    errorDetailCode = 1003;
                    break;

            }
        }
        return errorDetailCode;
    }
}

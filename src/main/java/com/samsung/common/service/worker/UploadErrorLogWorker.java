/*
 * Dumps logcat to a file and uploads it to the radio server as multipart form data. The dump and
 * the upload are chained, so the upload starts only after the dump step has emitted the file path.
 * Every server result is then passed on through sendResponse.
 */
package com.samsung.common.service.worker;

import android.content.Context;

import com.samsung.common.model.ResponseModel;
import com.samsung.common.service.RadioServiceInterface;
import com.samsung.common.service.net.subscriber.BaseSubscriber;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.util.IOUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class UploadErrorLogWorker extends BaseWorker<ResponseModel> {
    public UploadErrorLogWorker(Context context, int apiIdx, int mainId, RadioServiceInterface radioService) {
        super(context, apiIdx, mainId, 503, radioService);
    }

    /**
     * Nothing is dumped until the observable is subscribed. The dump then runs on the worker's
     * scheduler and emits one path: logs/upload_log_file.log under the app's files directory.
     */
    private Observable<String> createLogFileObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String logFileName = "upload_log_file";
                IOUtils.dumpLogcatToDefaultDir(context, logFileName, false);
                subscriber.onNext(context.getFilesDir().getAbsolutePath() + "/logs/" + logFileName + ".log");
                subscriber.onCompleted();
            }
        }).subscribeOn(getScheduler());
    }

    @Override
    public void doWork2() {
        createLogFileObservable().flatMap(new Func1<String, Observable<ResponseModel>>() {
            @Override
            public Observable<ResponseModel> call(String logFileName) {
                File file = new File(logFileName);
                // The file goes into a part named "logFile" under its own name, for example
                // upload_log_file.log. The same request body is also passed to the upload as a
                // separate argument.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("logFile", file.getName(), requestBody);
                return RadioTransport.Proxy.getInstance().uploadErrorLog(serviceId, null, body, requestBody);
            }
        }).subscribeOn(getScheduler()).subscribe(new BaseSubscriber<>(serviceId, requestType, UploadErrorLogWorker.this));
    }

    @Override
    public String getWorkerName() {
        return "UploadErrorLogWorker";
    }

    @Override
    public void onApiHandled(int apiIdx, int requestType, int responseCode, ResponseModel responseModel, int errorCode) {
        super.onApiHandled(apiIdx, requestType, responseCode, responseModel, errorCode);
        // Each result, success or failure, is forwarded with no check on the response code.
        sendResponse(responseCode, responseModel);
    }
}

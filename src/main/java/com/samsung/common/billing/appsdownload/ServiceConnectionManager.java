/*
 * Binds to a remote service on demand, hands the resulting binder to a subclass, and queues
 * callers until binding succeeds or fails. requireService records the caller and, depending on the
 * state, starts a bind, answers at once or fails the request. The ServiceConnection callbacks then
 * drive setState, whose processState step runs each state's entry action. For example, a first
 * call in IDLE moves to INIT and binds; when onServiceConnected arrives, onBinderReceived stores
 * the binder, the state becomes PREPARED and each queued onReady runs.
 */
package com.samsung.common.billing.appsdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.common.util.MLog;

import java.util.ArrayList;

public abstract class ServiceConnectionManager
{

    /**
     * FAILED is only passed through, because entering it notifies the waiters and moves straight
     * back to IDLE.
     */
    enum State
    {
        IDLE, INIT, FAILED, PREPARED, RELEASING
    }

    public interface IServiceBinderResult
    {
        public void onReady();

        public void onFailed();
    }

    State state = State.IDLE;
    /**
     * Filled by requireService and emptied whenever the waiters are notified, whether of success
     * or failure.
     */
    ArrayList<IServiceBinderResult> pendingResults = new ArrayList<ServiceConnectionManager.IServiceBinderResult>();
    private String serviceAction;
    private Context context;
    ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            onBinderConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            onServiceDisconnected2();
        }
    };

    protected abstract void onBinderReceived(IBinder service);

    public ServiceConnectionManager(Context context, String serviceAction)
    {
        this.serviceAction = serviceAction;
        this.context = context;
    }

    /**
     * Entry actions can call setState again, so transitions nest: a refused bind in INIT sets
     * FAILED, which notifies the waiters and then sets IDLE before the outer call returns.
     */
    void setState(State newState)
    {
        logStateExit();
        state = newState;
        processState();
    }

    private void processState()
    {
        MLog.debug("ServiceConnectionManager", "ServiceBinder", "entry:" + state.toString());
        switch (state)
        {
            case INIT:
                bindRemoteService();
                break;
            case FAILED:
                notifyResultsFailed();
                setState(State.IDLE);
                break;
            case PREPARED:
                notifyResultsReady();
                break;
            case RELEASING:
                unbindRemoteService();
                break;
            default:
                break;
        }
    }

    private void notifyResultsReady()
    {
        // The waiters are taken out before their callbacks run, so one that calls requireService
        // adds to a fresh list that its own call drains.
        ArrayList<IServiceBinderResult> results = new ArrayList<IServiceBinderResult>(pendingResults);
        pendingResults.clear();
        for (IServiceBinderResult result : results)
        {
            result.onReady();
        }
    }

    private void notifyResultsFailed()
    {
        for (IServiceBinderResult result : pendingResults)
        {
            result.onFailed();
        }

        pendingResults.clear();
    }

    /**
     * A connection that arrives in any state but INIT is ignored, so the subclass only receives a
     * binder that a pending bind asked for.
     */
    private void onBinderConnected(IBinder binder)
    {
        switch (state)
        {
            case INIT:
                onBinderReceived(binder);
                setState(State.PREPARED);
                break;
            default:
                break;
        }
    }

    /**
     * Losing the service while binding fails the waiters; in the other listed states the manager
     * returns to IDLE, so the next requireService binds again.
     */
    private void onServiceDisconnected2()
    {
        switch (state)
        {
            case INIT:
                setState(State.FAILED);
                break;
            case PREPARED:
                setState(State.IDLE);
                break;
            case FAILED:
                setState(State.IDLE);
                break;
            case RELEASING:
                setState(State.IDLE);
                break;
            default:
                break;
        }
    }

    private void bindRemoteService()
    {
        try
        {
            // The intent carries the service action and is limited to one package, so only that
            // package's service can match; the application context keeps the binding independent
            // of the passed context's lifetime.
            Intent intent = new Intent(serviceAction);
            intent.setPackage("com.sec.android.app.samsungapps");
            // A false return means nothing could be bound, and a SecurityException means binding
            // was refused; both fail every waiter.
            if (!context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE))
            {
                setState(State.FAILED);
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            setState(State.FAILED);
        }

    }

    private void unbindRemoteService()
    {
        try
        {
            context.getApplicationContext().unbindService(connection);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void logStateExit()
    {
        MLog.debug("ServiceConnectionManager", "ServiceBinder", "exit : " + state.toString());
        switch (state)
        {
            case INIT:
                break;
            case FAILED:
                break;
            case PREPARED:
                break;
            default:
                break;
        }
    }

    public void requireService(IServiceBinderResult result)
    {
        MLog.debug("ServiceConnectionManager", "ServiceBinder", "checkService:" + state.toString());
        // The caller is queued first so that each branch answers it through the list, either now
        // or when the pending bind in INIT finishes.
        pendingResults.add(result);

        switch (state)
        {
            case IDLE:
                setState(State.INIT);
                break;
            case FAILED:
                setState(State.INIT);
                break;
            case PREPARED:
                notifyResultsReady();
                break;
            case RELEASING:
                notifyResultsFailed();
                break;
            default:
                break;
        }
    }
}

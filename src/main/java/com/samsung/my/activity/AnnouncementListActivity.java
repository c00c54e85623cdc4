/*
 * Shows announcements in a vertical list with dividers. onCreate installs an empty adapter and
 * force-binds the service helper, passing this activity as the connection. When the connection
 * arrives, the activity requests the notice list with itself as the callback. onApiHandled then
 * hands a non-empty result to the adapter, so the list fills in only after both asynchronous steps
 * finish.
 */
package com.samsung.my.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.samsung.radio.R;
import com.samsung.common.model.store.NoticeListInfo;
import com.samsung.common.service.OnApiHandleCallback;
import com.samsung.common.util.MLog;
import com.samsung.my.adapter.AnnouncementListAdapter;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.radio.view.common.ListDividerItemDecoration;

import java.util.ArrayList;

public class AnnouncementListActivity extends BaseBlurActivity implements OnApiHandleCallback {
    private static final String TAG = AnnouncementListActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private AnnouncementListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.menu_announcement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_announcement);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));

        adapter = new AnnouncementListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The activity itself is passed as the ServiceConnection, so the onServiceConnected
        // override below is where the flow continues.
        getMilkServiceHelper().bindForced((ServiceConnection) this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // The request is made here, after the bind reports a connection, rather than in onCreate;
        // the result comes back through onApiHandled.
        getMilkServiceHelper().getNoticeList((OnApiHandleCallback) this);
    }

    @Override
    public void onApiCalled(int clientId, int callSequence) {
        // not implemented
    }

    @Override
    public void onApiHandled(int clientId, int apiId, int resultCode, Object data, Object[] objects) {
        // Only resultCode 0 changes the list; any other code falls to default and leaves the
        // adapter as it was.
        switch (resultCode) {
            case 0:
                NoticeListInfo info = (NoticeListInfo) data;
                ArrayList noticeList = info.getNoticeList();

                MLog.debug(TAG, "onApiHandled", "Notice received : " + noticeList);
                // A null or empty notice list is skipped, so earlier notices stay on screen
                // instead of being cleared.
                if (noticeList != null && noticeList.size() > 0) {
                    adapter.setNotices(noticeList);
                }
                break;

            default:
                break;
        }
    }
}

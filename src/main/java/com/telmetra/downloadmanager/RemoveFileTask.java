/*
 * Removes one row from the in-progress adapter and refreshes it. CancelAllListener posts it to a
 * download thread's handler.
 */
package com.telmetra.downloadmanager;

import com.telmetra.downloadmanager.adapters.InProgressAdapter;

class RemoveFileTask implements Runnable {
    private final InProgressAdapter adapter;
    private final String fileName;

    RemoveFileTask(InProgressAdapter adapter, String fileName) {
        this.adapter = adapter;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // A new DownloadItem holding only the name serves as the removal key.
        adapter.removeItem(new DownloadItem(fileName));
        adapter.notifyDataSetChanged();
    }
}

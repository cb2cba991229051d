/*
 * Uploads a list of address-book entries in the background. When the server answers 200, it
 * reloads the book and tells local listeners through an "updateContact" broadcast. The two steps
 * are chained AsyncTasks that share one AddressBook, held by a single process-wide instance.
 */
package com.galtaren.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gg.framework.api.address.book.entity.Book;
import com.galtaren.user.AddressBook;

import java.util.List;

import org.apache.http.HttpResponse;

public class ContactImporter {
    private static ContactImporter instance;
    private String tag = ContactImporter.class.getSimpleName();
    /**
     * Shared by the import task and the reload task; both use it from background threads.
     */
    private AddressBook addressBook = new AddressBook();

    private ContactImporter() {

    }

    public static ContactImporter getInstance() {
        if (null == instance) {
            synchronized (ContactImporter.class) {
                instance = new ContactImporter();
            }
        }
        return instance;
    }

    /**
     * Returns at once and queues the work through AsyncTask, whose execute is meant to be called
     * from the main thread.
     */
    public void importBooks(final List<Book> books, final Context context) {
        new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... arg0) {
                return importInBackground();
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                // A null response ends the chain without logging or refreshing.
                if (null != response) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.d(tag,
                            "executeBatchImportBook onPostExecute: statusCode-" + statusCode);
                    // Only exactly 200 starts the reload; other success codes such as 201 do not.
                    if (statusCode == 200) {
                        notifyContactsUpdated(context);
                    }
                }
            }

            protected HttpResponse importInBackground(Void... params) {
                return addressBook.stagingBatchImportBook(books);
            }
        }.execute();
    }

    // Reloads the address book and broadcasts "updateContact" when the server answers 200.
    private void notifyContactsUpdated(final Context context) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... arg0) {
                return fetchBookCount();
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                // The reload result is unboxed and compared with 200; any other value sends
                // nothing.
                if (count == 200) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("updateContact"));
                }
            }

            protected Integer fetchBookCount(Void... params) {
                return addressBook.getBook();
            }
        }.execute();
    }
}

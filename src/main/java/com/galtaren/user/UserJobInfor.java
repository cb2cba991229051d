/*
 * Keeps the user's work record in step between the local UserDao store and the address-book job
 * service. Each public execute method starts an AsyncTask whose background step runs one blocking
 * request. The set path turns the PersonWork read when the object was built into a
 * CreateUserJobRequestArgs JSON body and posts it with If-Match. The get path downloads the job
 * list and saves each entry as a PersonWork. Both paths sign the request from stored preferences,
 * save a returned Etag as the job version after status 200, and on status 403 call
 * UserInfo.exeGetLoginIMEI.
 */
package com.galtaren.user;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gg.framework.api.address.user.job.CreateUserJobRequestArgs;
import com.gg.framework.api.address.user.job.GetUserJobListResponseArgs;
import com.gg.framework.api.address.user.job.entity.UserJob;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.MainApplication;
import com.galtaren.data.PersonWork;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserJobInfor {
    private static final String TAG = "UserJobInfor";
    private static final String UserCreatejobUri="http://203.0.113.10:2048/address-book/create-user-job";
    private static final String GetjobUri="http://203.0.113.10:2048/address-book/user-job-list";
    HttpClientService httpClient=new HttpClientService();

    /**
     * mUserDao must stay declared above personWork, because field initializers run in textual
     * order and the next line would otherwise call getPersonWork on a null reference.
     */
    UserDao mUserDao=new UserDao(MainApplication.getInstance());
    /**
     * This value is read once per instance, so setJobInfor on this object never sees later edits
     * to the stored work record; build a new UserJobInfor to post fresh data.
     */
    PersonWork personWork=mUserDao.getPersonWork();

    /**
     * The Integer from the background step is discarded because no onPostExecute is defined, so
     * callers get no result or callback.
     */
    public void executeSetJobInfor(final Context context) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return setJobInfor(context);
            }
        }.execute();
    }

    /**
     * Returns the HTTP status, or 0 when anything throws before the status is read. A 500 reply
     * returns 500 with no side effects, a 200 with an Etag header stores that tag, and a 403
     * triggers the UserInfo call.
     */
    private int setJobInfor(Context context){
        int ret = 0;
        String loginNo= XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String passWord= XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String tokenKey= XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // This is the last Etag saved by either method, sent as If-Match so the server can compare
        // it with its current version.
        String tag= XTHPreferenceUtils.getInstance().getVersionJobInfor();
        String dateStr= DateUtils.getSystemTime();

        try {
            Gson gson=new Gson();

            CreateUserJobRequestArgs createUserJobRequestArgs=new CreateUserJobRequestArgs();
            UserJob userJob=new UserJob();
            createUserJobRequestArgs.setUserJob(userJob);

            // Dates held as strings in PersonWork are converted with DateUtils.getStringToDate
            // before serialization.
            userJob.setJobBeginTime(DateUtils.getStringToDate(personWork.getUnittime()));
            userJob.setJobEndTime(DateUtils.getStringToDate(personWork.getUnittimeto()));
            userJob.setJobCompany(personWork.getUnit());
            userJob.setJobDepartment(personWork.getDepartment());
            userJob.setJobDuty(personWork.getPosition());
            userJob.setJobAddress(personWork.getWorkspace());
            userJob.setJobDutyDesc(personWork.getResponsibility());
            String data=gson.toJson(createUserJobRequestArgs);

            String basicAuth= AuthClient.getRequestAuthorizationHeader(loginNo, AuthClient.parserLoginIdentity(passWord,tokenKey), dateStr);

            // The headers are set on the shared httpClient and must be set before post, which
            // sends them.
            httpClient.setRequestHeaderIf_Match(basicAuth,loginNo,tag);
            HttpResponse response= httpClient.post(UserCreatejobUri, data);
            int status=response.getStatusLine().getStatusCode();
            ret=status;
            // The body is read and logged for every status, not only 200.
            String contect= EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            Log.d(TAG, "contect" + contect);
            Log.d(TAG, "setUserInfor response---->"+status);
            if(status==HttpURLConnection.HTTP_OK){
                Header header=response.getFirstHeader("Etag");
                if(header!=null){
                    String tags=header.getValue();
                    XTHPreferenceUtils.getInstance().setVersionJobInfor(tags);
                }
            }else if(status== HttpURLConnection.HTTP_FORBIDDEN){
                UserInfo mUserinfo=new UserInfo();
                mUserinfo.exeGetLoginIMEI(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public void executeGetJobInfor(final Context context) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return getJobInfor(context);
            }
        }.execute();
    }

    private int getJobInfor(Context context){
        int ret = 0;
        String loginNo= XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String passWord= XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String tokenKey= XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String dateStr= DateUtils.getSystemTime();
        try {
            String basicAuth= AuthClient.getRequestAuthorizationHeader(loginNo, AuthClient.parserLoginIdentity(passWord,tokenKey), dateStr);
            // The literal "0" is sent here rather than the stored version tag.
            httpClient.setRequestHeaderIf_None_Match(basicAuth,loginNo,"0");
            HttpResponse response=httpClient.get(GetjobUri);
            int status=response.getStatusLine().getStatusCode();
            ret=status;
            Log.d(TAG, "setUserInfor response---->"+status);
            if(status==HttpURLConnection.HTTP_OK){
                Gson gson=new Gson();
                Header header=response.getFirstHeader("Etag");
                if(header!=null){
                    String tags=header.getValue();
                    XTHPreferenceUtils.getInstance().setVersionJobInfor(tags);
                }
                 String contect= EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.d(TAG, "contect" + contect);
                GetUserJobListResponseArgs getUserJobListResponseArgs=gson.fromJson(contect, GetUserJobListResponseArgs.class);
                // A null parse result or a missing list gives zero loop passes, so nothing is
                // saved.
                List<UserJob> userJobList= getUserJobListResponseArgs==null ? null : getUserJobListResponseArgs.getUserJobList();
                for (int i=0;userJobList!=null && i<userJobList.size();i++){
                    UserJob userJob=userJobList.get(i);
                    // This local PersonWork shadows the field, so a download does not refresh the
                    // snapshot that setJobInfor posts.
                    PersonWork personWork=new PersonWork();

                    personWork.setUnittime(DateUtils.getDateToString(userJob.getJobBeginTime()));
                    personWork.setUnittimeto(DateUtils.getDateToString(userJob.getJobEndTime()));
                    personWork.setUnit(userJob.getJobCompany());
                    personWork.setDepartment(userJob.getJobDepartment());
                    personWork.setPosition(userJob.getJobDuty());
                    personWork.setWorkspace(userJob.getJobAddress());
                    personWork.setResponsibility(userJob.getJobDutyDesc());

                    // savePersonWork is called once per job entry in list order, so two jobs mean
                    // two calls.
                    mUserDao.savePersonWork(personWork);
                }
            }else if(status== HttpURLConnection.HTTP_FORBIDDEN){
                UserInfo mUserinfo=new UserInfo();
                mUserinfo.exeGetLoginIMEI(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}

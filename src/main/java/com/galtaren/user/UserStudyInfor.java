/*
 * Mirrors the user's study information between the local UserDao store and the address-book
 * study-info service through one endpoint, posting to update and getting to read.
 * executeSetStudyInfor runs setStudyInfo on an AsyncTask, which maps the PersonLife read when the
 * object was built into five school sections inside UpdateUserStudyInfoRequestArgs and posts them
 * as JSON with If-Match carrying the stored study version. executeGetStudyInfor runs getStudyInfo,
 * which parses the reply, flattens each present section into one new PersonLife, saves it, then
 * stores the returned Etag. Both sign requests from the login number, password, token and current
 * time kept in preferences.
 */
package com.galtaren.user;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gg.framework.api.address.user.study.GetUserStudyInfoResponseArgs;
import com.gg.framework.api.address.user.study.UpdateUserStudyInfoRequestArgs;
import com.gg.framework.api.address.user.study.entity.UserStudyInfo;
import com.gg.framework.api.address.user.study.entity.UserStudyInfoJuniorHighSchool;
import com.gg.framework.api.address.user.study.entity.UserStudyInfoPrimarySchool;
import com.gg.framework.api.address.user.study.entity.UserStudyInfoSecondarySchool;
import com.gg.framework.api.address.user.study.entity.UserStudyInfoSeniorHighSchool;
import com.gg.framework.api.address.user.study.entity.UserStudyInfoUniversity;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.MainApplication;
import com.galtaren.data.PersonLife;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserStudyInfor {
    private static final String TAG = "UserStudyInfor";
    private static final String UserStudyUri="http://203.0.113.10:2048/address-book/user-study-info";

    HttpClientService httpClient=new HttpClientService();

    /**
     * This field must stay above personLife, since field initializers run in order and the next
     * line calls through it.
     */
    UserDao mUserDao=new UserDao(MainApplication.getInstance());
    /**
     * The snapshot is taken once at construction, so setStudyInfo always posts this copy, not
     * whatever is stored at call time.
     */
    PersonLife personLife=mUserDao.getPersonLife();
    /**
     * The context is passed only so a 403 reply can be handed to UserInfo.exeGetLoginIMEI, and the
     * Integer result is dropped.
     */
    public void executeSetStudyInfor(final Context context) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return setStudyInfo(context);
            }
        }.execute();
    }

    /**
     * Returns the HTTP status, or 0 if an exception is thrown before it is read. All exceptions
     * are caught and printed, so callers never see a failure. For example, a 200 reply stores the
     * Etag value as the study version, a 403 starts the UserInfo step, and a 409 just returns 409.
     */
    private int setStudyInfo(Context context){
        int ret = 0;
        String loginNo= XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String passWord= XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String tokenKey= XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // This is the version tag saved by an earlier 200 reply of either method, sent as
        // If-Match.
        String tag= XTHPreferenceUtils.getInstance().getVerersionStudyInfor();
        String dateStr= DateUtils.getSystemTime();

        try{
            Gson gson=new Gson();

            UpdateUserStudyInfoRequestArgs args = new UpdateUserStudyInfoRequestArgs();

            // All five sections are created and attached every time, so the request always carries
            // every school section, each filled from PersonLife even where those values are empty.
            UserStudyInfo info = new UserStudyInfo();
            UserStudyInfoPrimarySchool primary = new UserStudyInfoPrimarySchool();
            UserStudyInfoJuniorHighSchool junior = new UserStudyInfoJuniorHighSchool();
            UserStudyInfoSeniorHighSchool senior = new UserStudyInfoSeniorHighSchool();
            UserStudyInfoSecondarySchool secondary = new UserStudyInfoSecondarySchool();
            UserStudyInfoUniversity university = new UserStudyInfoUniversity();
            info.setPrimarySchool(primary);
            info.setJuniorHighSchool(junior);
            info.setSeniorHighSchool(senior);
            info.setSecondarySchool(secondary);
            info.setUniversity(university);
            args.setUserStudyInfo(info);

            primary.setPrimarySchoolName(personLife.getPrimary());
            primary.setPrimarySchoolBeginTime(DateUtils.getStringToDate(personLife.getPrimarytime()));
            primary.setPrimarySchoolEndTime(DateUtils.getStringToDate(personLife.getPrimarytimeto()));
            junior.setJuniorHighSchoolName(personLife.getJunior());
            junior.setJuniorHighSchoolBeginTime(DateUtils.getStringToDate(personLife.getJuniortime()));
            junior.setJuniorHighSchoolEndTime(DateUtils.getStringToDate(personLife.getJuniortimeto()));
            // The PersonLife secondaryclass value travels as the secondary school grade.
            secondary.setSecondarySchoolName(personLife.getSecondary());
            secondary.setSecondarySchoolGrade(personLife.getSecondaryclass());
            secondary.setSecondarySchoolBeginTime(DateUtils.getStringToDate(personLife.getSecondarytime()));
            secondary.setSecondarySchoolEndTime(DateUtils.getStringToDate(personLife.getSecondarytimeto()));
            senior.setSeniorHighSchoolName(personLife.getSenior());
            senior.setSeniorHighSchoolBeginTime(DateUtils.getStringToDate(personLife.getSeniortime()));
            senior.setSeniorHighSchoolEndTime(DateUtils.getStringToDate(personLife.getSeniortimeto()));
            // University fields map by position: Systerm goes to department, Major to specialty,
            // Univercityclass to grade, Dormitory to hostel, and Collegetime and Collegetimeto to
            // begin and end.
            university.setUniversityName(personLife.getUnivercity());
            university.setUniversityEducation(personLife.getEducation());
            university.setUniversityCollege(personLife.getCollege());
            university.setUniversityDepartment(personLife.getSysterm());
            university.setUniversitySpecialty(personLife.getMajor());
            university.setUniversityGrade(personLife.getUnivercityclass());
            university.setUniversityHostel(personLife.getDormitory());
            university.setUniversityBeginTime(DateUtils.getStringToDate(personLife.getCollegetime()));
            university.setUniversityEndTime(DateUtils.getStringToDate(personLife.getCollegetimeto()));

            // The request is serialized only after every section has been filled.
            String data=gson.toJson(args);
            String basicAuth= AuthClient.getRequestAuthorizationHeader(loginNo, AuthClient.parserLoginIdentity(passWord,tokenKey), dateStr);

            // The headers are stored on the shared httpClient and must be set before post.
            httpClient.setRequestHeaderIf_Match(basicAuth,loginNo,tag);
            HttpResponse response= httpClient.post(UserStudyUri, data);
            int status=response.getStatusLine().getStatusCode();
            ret=status;
            Log.d(TAG, "setUserInfor response---->"+status);
            if(status==HttpURLConnection.HTTP_OK){
                // The body is read and logged only on a 200 reply.
                String contect= EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.d(TAG, "contect" + contect);
                Header header=response.getFirstHeader("Etag");
                String tags=header.getValue();
                XTHPreferenceUtils.getInstance().setVerersionStudyInfor(tags);
            }else if(status== HttpURLConnection.HTTP_FORBIDDEN){
                UserInfo mUserinfo=new UserInfo();
                mUserinfo.exeGetLoginIMEI(context);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * This method takes no context because getStudyInfo handles only the 200 case; any other
     * status is returned and dropped.
     */
    public void executeGetStudyInfor() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return getStudyInfo();
            }
        }.execute();
    }

    /**
     * Returns the HTTP status, or 0 on an exception before it is read; only a 200 reply changes
     * local state.
     */
    private int getStudyInfo(){
        int ret = 0;
        String loginNo= XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String passWord= XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String tokenKey= XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String dateStr= DateUtils.getSystemTime();
        try {
            String basicAuth= AuthClient.getRequestAuthorizationHeader(loginNo, AuthClient.parserLoginIdentity(passWord,tokenKey), dateStr);
            // The literal "0" is sent here rather than the stored version tag.
            httpClient.setRequestHeaderIf_None_Match(basicAuth,loginNo,"0");
            HttpResponse response=httpClient.get(UserStudyUri);
            int status=response.getStatusLine().getStatusCode();
            ret=status;
            Log.d(TAG, "setUserInfor response---->"+status);
            if(status==HttpURLConnection.HTTP_OK){
                Gson gson=new Gson();

                String contect= EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.d(TAG, "contect" + contect);

                GetUserStudyInfoResponseArgs getUserStudyInfoResponseArgs=gson.fromJson(contect, GetUserStudyInfoResponseArgs.class);
                // Each school section is checked for null below, so a reply with some sections
                // missing still saves the rest.
                UserStudyInfo todyStudy=getUserStudyInfoResponseArgs.getUserStudyInfo();
                UserStudyInfoPrimarySchool primarySchool=todyStudy.getPrimarySchool();
                UserStudyInfoJuniorHighSchool juniorHighSchool=todyStudy.getJuniorHighSchool();
                UserStudyInfoSeniorHighSchool seniorHighSchool=todyStudy.getSeniorHighSchool();
                UserStudyInfoSecondarySchool secondarySchool=todyStudy.getSecondarySchool();
                UserStudyInfoUniversity university=todyStudy.getUniversity();
                // One fresh PersonLife collects all sections. Sections absent from the reply leave
                // their fields as a new PersonLife has them, and those fields are saved in that
                // state.
                PersonLife temp=new PersonLife();
                if(primarySchool!=null){
                temp.setPrimary(primarySchool.getPrimarySchoolName());             //小学得名字
                // Date values from the reply are turned into strings through
                // DateUtils.getDateToString, matching the string form PersonLife holds for these
                // dates.
                temp.setPrimarytime(DateUtils.getDateToString(primarySchool.getPrimarySchoolBeginTime()));
                temp.setPrimarytimeto(DateUtils.getDateToString(primarySchool.getPrimarySchoolEndTime()));
                }
                if(juniorHighSchool!=null){
                temp.setJunior(juniorHighSchool.getJuniorHighSchoolName());
                temp.setJuniortime(DateUtils.getDateToString(juniorHighSchool.getJuniorHighSchoolBeginTime()));
                temp.setJuniortimeto(DateUtils.getDateToString(juniorHighSchool.getJuniorHighSchoolEndTime()));
                }
                if(secondarySchool!=null){
                temp.setSecondary(secondarySchool.getSecondarySchoolName());
                temp.setSecondaryclass(secondarySchool.getSecondarySchoolGrade());
                temp.setSecondarytime(DateUtils.getDateToString(secondarySchool.getSecondarySchoolBeginTime()));
                temp.setSecondarytimeto(DateUtils.getDateToString(secondarySchool.getSecondarySchoolEndTime()));
                }
                if(seniorHighSchool!=null){
                temp.setSenior(seniorHighSchool.getSeniorHighSchoolName());
                temp.setSeniortime(DateUtils.getDateToString(seniorHighSchool.getSeniorHighSchoolBeginTime()));
                temp.setSeniortimeto(DateUtils.getDateToString(seniorHighSchool.getSeniorHighSchoolEndTime()));
                }
                if(university!=null){
                temp.setUnivercity(university.getUniversityName());
                temp.setEducation(university.getUniversityEducation());
                temp.setCollege(university.getUniversityCollege());
                // The setter is spelled setsySterm while the upload reads getSysterm; the
                // department value travels through this pair.
                temp.setsySterm(university.getUniversityDepartment());
                temp.setMajor(university.getUniversitySpecialty());
                temp.setUnivercityclass(university.getUniversityGrade());
                temp.setDormitory(university.getUniversityHostel());
                temp.setCollegetime(DateUtils.getDateToString(university.getUniversityBeginTime()));
                temp.setCollegetimeto(DateUtils.getDateToString(university.getUniversityEndTime()));
                }
                // The record is saved once, after all present sections are copied.
                mUserDao.savePersonLife(temp);

                // The Etag is stored only after savePersonLife returns. If saving throws, the
                // catch skips this step and the old version tag stays.
                Header header=response.getFirstHeader("Etag");
                if(header!=null){
                    XTHPreferenceUtils.getInstance().setVerersionStudyInfor(header.getValue());
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}

/*
 * Keeps the accounts that have logged in on this device in a lazily created singleton whose
 * userInfos list is loaded from and saved to the JSON array file erzhanuserinfo.txt at the
 * external storage root. readUserInfos must run before inUserList, addUserList, deleteUserList or
 * updateUserList, since those read userInfos directly. Every add or delete rewrites the whole file
 * from the in-memory list, and any read or write failure deletes the file through LhzUtil.
 * Accounts are matched by their message field.
 */
package name.wwd.util;

import android.os.Environment;
import android.util.Log;

import com.velverel.initerzhan.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存入本地的数据(当前设备登陆过的用户的id将保存在本地)
 */
public class DataProvider {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes this creation happen once across threads.
     */
    private static class DataProviderHolder {
        static DataProvider instance = new DataProvider();
    }

    private DataProvider() {}

    public static DataProvider getInstance() {
        return DataProviderHolder.instance;
    }

    /**
     * Null until readUserInfos runs.
     */
    public List<UserInfo> userInfos;

    /**
     * 用户信息保存操作
     *
     * @return
     */
    public boolean saveUserInfos(List<UserInfo> userList) {
        //如果存在SD卡
        boolean isSuccess = false;
        // Writes only when external storage is mounted; otherwise nothing is written and false is
        // returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < userList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // If a put throws, the partly filled object is still appended to the array.
                try {
                    jsonObject.put("id", userList.get(i).getId());
                    jsonObject.put("message", userList.get(i).getMessage());
                    jsonObject.put("isBind", userList.get(i).isBind());
                    jsonObject.put("velverelId", userList.get(i).getVelverelId());
                    jsonObject.put("cipher", userList.get(i).getCipher());
                    jsonObject.put("logTime", userList.get(i).getLogTime());
                } catch (Exception e) {
                    e.printStackTrace();

                }

                jsonArray.put(jsonObject);
            }

            String path = Environment.getExternalStorageDirectory()
                    + File.separator + "erzhanuserinfo.txt";
            File file = new File(path);

            try {
                // Replaces the whole file with the current list.
                FileUtils.writeStringToFile(file , jsonArray.toString());
                isSuccess = true;
            } catch (Exception e) {
                // A failed write deletes the existing file too, so earlier saved accounts are gone
                // from disk.
                deletErrorFile();
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * 用户信息读取操作
     */
    public void readUserInfos() {
        List<UserInfo> userInfosBack = new ArrayList<UserInfo>();
        List<UserInfo> userInfoszong = new ArrayList<UserInfo>();
        // At most 10 accounts are kept: 14 stored gives 10, 3 stored gives 3.
        int liseszie =10;
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "erzhanuserinfo.txt";
        File file = new File(path);
        try {
            String contents = FileUtils.readFileToString(file);
            Log.e("Contents", "Contents of file length: " + contents.length());
            JSONArray jsonArray = new JSONArray(contents);

             liseszie =jsonArray.length();
            if(jsonArray.length()>10){
                liseszie =10;
            }
            int ids []= new int[jsonArray.length()];
            long times []= new long[jsonArray.length()];
            for (int j = 0 ; j<jsonArray.length();j++){
                JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                UserInfo userInfo = new UserInfo();
                userInfo.setId(jsonObject.getInt("id"));
                userInfo.setBind(jsonObject.getBoolean("isBind"));
                userInfo.setMessage(jsonObject.getString("message"));
                userInfo.setVelverelId(jsonObject.getString("velverelId"));
                userInfo.setCipher(jsonObject.getString("cipher"));
                userInfo.setLogTime(jsonObject.getLong("logTime"));
                ids[j]=userInfo.getId();
                times[j]=userInfo.getLogTime();
                userInfoszong.add(userInfo);
            }

            Log.e("test12","test12---"+userInfoszong.size());
            // times and ids are passed together, and the loop below picks users by ids in the
            // order this call leaves them, so that order decides which accounts survive the cap.
            JsontrUtil.doChooseSortDown(times,ids);
            for(int i=0;i<liseszie;i++){
                addList1(userInfoszong,userInfosBack,ids,i);
            }

        } catch (Exception e) {
            // A missing file, bad JSON or a missing key all land here; the file is deleted and
            // userInfos ends up an empty list.
            deletErrorFile();
            e.printStackTrace();
        }



        // Always assigned a fresh list, so after readUserInfos userInfos is never null.
        getInstance().userInfos = userInfosBack;
        Log.e("test12","test12---"+getInstance().userInfos.size());
    }
    /**
     * Adds the first user whose id equals ids[i]; with ids {5,5} and users A then B both id 5, A
     * is added twice.
     */
    public void addList1(List<UserInfo> userInfoszong,List<UserInfo> userInfosBack ,int ids [],int i){
        for(int j=0;j<userInfoszong.size();j++){
            if(ids[i]==userInfoszong.get(j).getId()){
                userInfosBack.add(userInfoszong.get(j));
                break;
            }
        }

    }


    /**
     * Returns on the first message match; re is never changed.
     */
    public boolean inUserList(UserInfo userInfo) {
        boolean re = false;
        for (int i = 0; i < getInstance().userInfos.size(); i++) {
            if (userInfo.getMessage().equals(
                    getInstance().userInfos.get(i).getMessage())) {
                return true;
            }
        }
        return re;
    }

    public void addUserList(UserInfo userInfo) {

        // A match is replaced through updateUserList, which already saves once; this line saves
        // again with the re-added entry.
        if (inUserList(userInfo)) {
            updateUserList(userInfo);
        } else {
            getInstance().userInfos.add(userInfo);

        }

        saveUserInfos(getInstance().userInfos);
    }

    public void deleteUserList(UserInfo userInfo) {
        // Iterator.remove lets entries be removed mid-loop without
        // ConcurrentModificationException, and every entry with the same message is removed.
        Iterator<UserInfo> sListIterator = getInstance().userInfos.iterator();
        while (sListIterator.hasNext()) {
            UserInfo ms = sListIterator.next();
            if (ms.getMessage().equals(userInfo.getMessage())) {
                sListIterator.remove();
            }
        }
        saveUserInfos(getInstance().userInfos);
    }

    /**
     * Deleting then appending moves the account to the end; deleteUserList saves before the
     * append, so the new entry reaches disk only when a caller saves again, as addUserList does.
     */
    public void updateUserList(UserInfo userInfo) {
        deleteUserList(userInfo);
        getInstance().userInfos.add(userInfo);
    }

    public void deletErrorFile() {
        LhzUtil.deletemyFile("erzhanuserinfo.txt");
    }

}

/*
 * Static helpers that link the app's user model to the chat SDK's EaseUser and to stored login
 * state, plus the update prompt. Chat ids and display names follow two text formats: an id with
 * the user id after the first underscore, and a display name "name-company" that getImUserName
 * builds and parseImUser splits. The logged-in user is kept as raw JSON in preferences under
 * Field.loginUserInfo. saveLoginUser writes it, getLoginUser reads it and delLocalUser blanks it.
 */
package com.alrovio.ykr.firecontrol.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.hyphenate.easeui.domain.EaseUser;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.PreferencesUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.utils.lang3.math.NumberUtils;
import com.quanovex.devframework.ui.utils.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.Company;
import com.alrovio.ykr.firecontrol.pojo.User;

import rx.functions.Action1;

public class BsUtils {

    /**
     * EaseUser == userId
     */
    public static Long easeUserToUserId(String easeId){
        // Returns null for a blank id or for one with no underscore.
        if(StringUtils.isBlank(easeId)){
            return null;
        }
        String[] arr = easeId.split("_");
        if(arr.length<=1){
            return null;
        }
        // Only the second underscore-separated part is parsed: "u_42" and "u_42_x" both give 42.
        return NumberUtils.toLong(arr[1]);
    }

    /**
     * Name and photo come from the EaseUser, which must not be null. A nickname in "name-company"
     * form then overrides the name and adds a company holding only its name. For "Li-Acme" the
     * user gets name Li and company Acme; for "Li" only the name changes; with a blank nickname
     * the username stays. Only the first two hyphen parts are used, so a hyphen inside either half
     * splits it.
     */
    public static User parseImUser(EaseUser easeUser){
        User user = new User();
        user.setPhoto(easeUser.getAvatar());
        user.setName(easeUser.getUsername());

        String nickName = easeUser.getNickname();
        if(StringUtils.isBlank(nickName)){
            return user;
        }
        String[] arr = nickName.split("-");
        user.setName(arr[0]);
        if(arr.length>1){
            Company company = new Company();
            company.setName(arr[1]);
            user.setCompany(company);
        }
        return user;
    }

    /**
     * Builds the "name-company" display name that parseImUser reads back, preferring the company's
     * short name. For name Li, company name "Acme Corp" and short name "Acme" it gives "Li-Acme".
     * With no company, or both company names blank, it returns the bare name, and a null user
     * gives an empty string.
     */
    public static String getImUserName(TUser tUser){
        if(tUser==null){
            return "";
        }
        Company tCompany = tUser.getCompany();
        if(tCompany==null){
            return tUser.getName();
        }
        String cName = tCompany.getName();
        String shortName = tCompany.getShortName();
        if(StringUtils.isNotBlank(shortName)){
            cName = shortName;
        }
        if(StringUtils.isBlank(cName)){
            return tUser.getName();
        }
        return String.format("%s-%s",tUser.getName(),cName);
    }

    /**
     * Same rules as the TUser overload above, applied to a User.
     */
    public static String getImUserName(User user){
        if(user==null){
            return "";
        }
        Company tCompany = user.getCompany();
        if(tCompany==null){
            return user.getName();
        }
        String cName = tCompany.getName();
        String shortName = tCompany.getShortName();
        if(StringUtils.isNotBlank(shortName)){
            cName = shortName;
        }
        if(StringUtils.isBlank(cName)){
            return user.getName();
        }
        return String.format("%s-%s",user.getName(),cName);
    }

    public static void delLocalUser(Context context){
        // Writing an empty string rather than removing the key is enough, because getLoginUser
        // treats a blank value as no user.
        PreferencesUtils.setString(context, Field.loginUserInfo,"");
    }

    public static User getLoginUser(Context context){
        String userJson = PreferencesUtils.getString(context, Field.loginUserInfo);
        if(StringUtils.isBlank(userJson)){
            return null;
        }
        return GsonUtils.parseJson(userJson,User.class);
    }

    /**
     * Stores the JSON text as given, and only when it parses to a non-null User; otherwise the
     * previously stored user is kept and null is returned.
     */
    public static User saveLoginUser(Context context, String userJson){
        User pojo = GsonUtils.parseJson(userJson,User.class);
        if(pojo!=null){
            PreferencesUtils.setString(context, Field.loginUserInfo,userJson);
        }
        return pojo;
    }

    /**
     * Shows the upgrade prompt once write access to external storage is granted; if it is refused,
     * a notice says the permission is disabled. Version name, description and download URL are
     * read before the request, so version must not be null. The prompt cannot be cancelled by back
     * or by an outside touch, so only its two buttons close it.
     */
    public static void newAppVersion(final Activity context, final AppVersion version){

        final String versionName = version.getVersionName();
        final  String content = version.getDes();
        final String url = version.getDownLoadUrl();
        //请求权限
        final RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                           AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("升级提示："+String.format("最新版本 %s",versionName)).setMessage(content).setCancelable(false)
                                   .setPositiveButton("确认升级", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           try{
                                               // The file name joins app name and version with no
                                               // separator: "App" and "1.2" give "App1.2". If the
                                               // download cannot be created, its reason is shown.
                                               new DownloadManagerUtil.Builder()
                                                       .setAllowedOverRoaming(false)
                                                       .setFileName(context.getString(R.string.app_name)+versionName)
                                                       .setFileUrl(url)
                                                       .setNotificationTitle(context.getString(R.string.app_name))
                                                       .setNotificationShowText("下载中")
                                                       .create(context.getApplicationContext())
                                                       .createDownload();
                                               ToastUtils.showShort(context, "程序在后台下载");
                                           }catch (DownloadManagerUtil.DownLoadException e){
                                               e.printStackTrace();
                                               ToastUtils.showShort(context, e.getMessage());
                                           }

                                       }
                                   }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                       }
                                   }).create();
                           alertDialog.show();

                        }else {

                            new AlertDialog.Builder(context).setTitle("提示").setMessage("云南智慧消防权限被您禁用,请授予云南智慧消防权限！")
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                        }
                    }
                });
    }
}

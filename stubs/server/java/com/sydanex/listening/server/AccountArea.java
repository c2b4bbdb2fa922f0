// Part of the backend replacement for tests and the start command: a stand-in for the app's
// server (stubs/server), JDK only.
package com.sydanex.listening.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts (register, login, password reset and change, social login, push token), invite codes
 * and the exam profile asked for right after registration.
 */
public final class AccountArea implements ApiServer.Area {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    @Override
    public void register(ApiServer s) {
        s.route("/login/isregist.do", this::isRegist);
        s.route("/login/verifyCode.do", this::verifyCode);
        s.route("/login/regist.do", this::regist);
        s.route("/login/login.do", this::login);
        s.route("/login/forgetPassword.do", this::forgetPassword);
        s.route("/login/resetPassword.do", this::resetPassword);
        s.route("/login/updatepassword", this::updatePassword);
        s.route("/thirdLogin/isRegThirdLogin.do", this::thirdLogin);
        s.route("/user/storeDeviceToken", this::storeDeviceToken);
        s.route("/user/clearDeviceToken", this::clearDeviceToken);
        s.route("/user/checkInviteCode", this::checkInviteCode);
        s.route("/user/addRelationInviteCode", this::addRelationInviteCode);
        s.route("/login/1/getTestCenterDate", this::examPlaces);
        s.route("/login/1/getUserExamInfoDate", this::examInfo);
        s.route("/login/1/savePersonalExamData", this::saveExamInfo);
    }

    /** The account fields the app reads after register and login (LoginAccountInfo). */
    static Map<String, Object> account(ApiRequest r, User u) {
        return Json.obj("uid", u.uid, "token", u.token(), "nickname", u.nickname, "userLogin", u.phone,
                "loginType", u.loginType, "head_img_path", r.url(u.headImg), "inviteCode", u.inviteCode);
    }

    static String phone(ApiRequest r) {
        String p = r.need("mobilePhone", "请输入手机号");
        if (!PHONE.matcher(p).matches()) {
            throw Reply.Failure.of("请输入正确的手机号");
        }
        return p;
    }

    private Reply isRegist(ApiRequest r) {
        return Reply.ok(Json.obj("isregist", r.server.store.userByPhone(phone(r)) != null ? 1 : 0));
    }

    /** Sends a code by "SMS" (the console). The app only checks that verifyCode is present. */
    private Reply verifyCode(ApiRequest r) {
        String phone = phone(r);
        r.server.store.issueSmsCode(phone);
        return Reply.ok("验证码已发送", Json.obj("mobilePhone", phone, "verifyCode", ""));
    }

    private Reply regist(ApiRequest r) {
        String phone = phone(r);
        String code = r.need("verifyCode", "请输入验证码");
        String password = r.need("password", "请输入密码");
        Store store = r.server.store;
        synchronized (store) {
            if (store.userByPhone(phone) != null) {
                return Reply.fail("该手机号已注册，请直接登录");
            }
            store.useSmsCode(phone, code);
            User u = store.createPhoneUser(phone, password);
            u.cityName = r.opt("cityName");
                return Reply.ok("注册成功", account(r, u));
        }
    }

    /** Password in the query as the app's hex MD5; cityName in the body. */
    private Reply login(ApiRequest r) {
        String phone = phone(r);
        String password = r.need("password", "请输入密码");
        User u = r.server.store.userByPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!u.checkPassword(password)) {
            return Reply.fail("密码错误");
        }
        if (!r.opt("cityName").isEmpty()) {
            u.cityName = r.opt("cityName");
        }
        return Reply.ok("登录成功", account(r, u));
    }

    /** Checks the SMS code of a registered phone; a password reset may follow. */
    private Reply forgetPassword(ApiRequest r) {
        String phone = phone(r);
        String code = r.need("verifyCode", "请输入验证码");
        if (r.server.store.userByPhone(phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        r.server.store.useSmsCode(phone, code);
        r.server.store.allowReset(phone);
        return Reply.ok("验证成功", Json.obj("mobilePhone", phone));
    }

    /** The app sends only phone and new password: allowed once after forgetPassword passed. */
    private Reply resetPassword(ApiRequest r) {
        String phone = phone(r);
        String password = r.need("newPassword", "请输入新密码");
        User u = r.server.store.userByPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!r.server.store.takeReset(phone)) {
            return Reply.fail("请先验证手机号");
        }
        r.server.store.setPassword(u, password);
        r.server.store.rotateToken(u);
        return Reply.ok("密码修改成功", "");
    }

    /** Checks the old password, sets the new one and issues a new token (old ones go stale). */
    private Reply updatePassword(ApiRequest r) {
        User u = r.requireUser();
        String old = r.need("oldpassword", "请输入原密码");
        String newPassword = r.need("newpassword", "请输入新密码");
        String again = r.need("againpassword", "请再次输入新密码");
        if (!u.checkPassword(old)) {
            return Reply.fail("原密码错误");
        }
        if (!newPassword.equalsIgnoreCase(again)) {
            return Reply.fail("两次输入的新密码不一致");
        }
        r.server.store.setPassword(u, newPassword);
        return Reply.ok("密码修改成功", Json.obj("token", r.server.store.rotateToken(u)));
    }

    /**
     * Social login (multipart): unionid, logonType 1 QQ / 2 WeChat / 3 Weibo, nickName, sex,
     * head_img_path file, cityName. Makes the account on first use; isreg 0 = new account.
     */
    private Reply thirdLogin(ApiRequest r) {
        String unionid = r.need("unionid", "登录信息不完整");
        String type = r.need("logonType", "登录信息不完整");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return Reply.fail("不支持的登录方式");
        }
        Store store = r.server.store;
        User u;
        int isreg;
        synchronized (store) {
            u = store.userBySocial(type, unionid);
            isreg = u == null ? 0 : 1;
            if (u == null) {
                String nick = r.opt("nickName");
                u = store.createSocialUser(type, unionid, nick.isEmpty() ? "匿名用户" : nick);
                u.sex = "1".equals(r.opt("sex")) ? "1" : "0";
                ApiRequest.Upload head = r.file("head_img_path");
                if (head != null && head.path.length() > 0) {
                    u.headImg = CommonArea.UPLOAD_PREFIX + head.path.getName();
                }
            }
        }
        if (!r.opt("cityName").isEmpty()) {
            u.cityName = r.opt("cityName");
        }
        Map<String, Object> result = account(r, u);
        result.put("isreg", isreg);
        return Reply.ok("登录成功", result);
    }

    /** Push token: bound to the user when the call carries the user's token, else kept alone. */
    private Reply storeDeviceToken(ApiRequest r) {
        String deviceToken = r.need("deviceToken", "缺少设备标识");
        User u = r.server.store.user(r.opt("uid"));
        if (u != null && u.hasToken(r.token())) {
            u.deviceToken = deviceToken;
            r.server.store.putDeviceToken(deviceToken, u.uid);
        } else {
            r.server.store.putDeviceToken(deviceToken, "");
        }
        return Reply.ok("");
    }

    private Reply clearDeviceToken(ApiRequest r) {
        User u = r.requireUser();
        if (!u.deviceToken.isEmpty()) {
            r.server.store.putDeviceToken(u.deviceToken, "");
        }
        u.deviceToken = "";
        return Reply.ok("");
    }

    /** result "true" when the code is another user's invite code, else "false". */
    private Reply checkInviteCode(ApiRequest r) {
        User owner = r.server.store.userByInviteCode(r.opt("inviteCode"));
        User me = r.userByToken();
        return Reply.ok(owner != null && owner != me ? "true" : "false");
    }

    private Reply addRelationInviteCode(ApiRequest r) {
        User u = r.requireUser();
        User owner = r.server.store.userByInviteCode(r.need("relationInviteCode", "请输入邀请码"));
        if (owner == null) {
            return Reply.fail("无效的邀请码");
        }
        if (owner == u) {
            return Reply.fail("不能填写自己的邀请码");
        }
        synchronized (r.server.store) {
            if (!u.relationInviteCode.isEmpty()) {
                return Reply.fail("已经填写过邀请码");
            }
            u.relationInviteCode = owner.inviteCode;
        }
        return Reply.ok("邀请码绑定成功", Json.obj("relationInviteCode", owner.inviteCode));
    }

    /** Seed exam_places.json: per subject type a list of {cityname, examplace [{id, name, tsCode}]}. */
    @SuppressWarnings("unchecked")
    static List<Object> places(ApiServer s, String subjectType) {
        return (List<Object>) ((Map<String, Object>) s.readData("exam_places.json")).get(subjectType);
    }

    /**
     * Cities with their exam places. The app's place picker drops the first entry of the list, so
     * the list starts with a heading entry.
     */
    private Reply examPlaces(ApiRequest r) {
        List<Object> cities = places(r.server, r.opt("subjectType"));
        if (cities == null) {
            return Reply.fail("请选择考试科目");
        }
        List<Object> out = new ArrayList<Object>();
        out.add(Json.obj("cityname", "请选择城市", "examplace", new ArrayList<Object>()));
        out.addAll(cities);
        return Reply.ok(out);
    }

    /** The saved profile for the subject type (else the last saved one), or "" when none. */
    private Reply examInfo(ApiRequest r) {
        User u = r.requireUser();
        String subject = r.opt("subjectType");
        if (subject.isEmpty() || "0".equals(subject)) {
            subject = String.valueOf(u.data.containsKey("examSubject") ? u.data.get("examSubject") : "");
        }
        Map<String, Object> profile = u.examProfiles.get(subject);
        return Reply.ok(profile == null ? "" : profile);
    }

    @SuppressWarnings("unchecked")
    private Reply saveExamInfo(ApiRequest r) {
        User u = r.requireUser();
        String subject = r.opt("subjectType");
        List<Object> cities = places(r.server, subject);
        if (cities == null) {
            return Reply.fail("请选择考试科目");
        }
        String target = r.need("targetScore", "请选择目标分数");
        String abroad = r.need("abroadStudyLoc", "请选择留学意向");
        String date = r.need("examDate", "请选择考试时间");
        String placeId = r.opt("examLocationId");
        String placeName = r.need("examLocation", "请选择考试地点");
        if (!placeId.isEmpty()) {
            String found = null;
            for (Object city : cities) {
                for (Object p : (List<Object>) ((Map<String, Object>) city).get("examplace")) {
                    if (placeId.equals(String.valueOf(((Map<String, Object>) p).get("id")))) {
                        found = String.valueOf(((Map<String, Object>) p).get("name"));
                    }
                }
            }
            if (found == null) {
                return Reply.fail("考试地点不存在");
            }
            placeName = found;
        }
        Map<String, Object> profile = Json.obj("examDate", date, "examLocation", placeName,
                "abroadStudyLoc", abroad, "targetScore", target, "exam_location_id", placeId,
                "subjectType", subject);
        u.examProfiles.put(subject, profile);
        u.data.put("examSubject", subject);
        return Reply.ok("设置成功", profile);
    }
}

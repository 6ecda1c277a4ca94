/*
 * Decides whether a feature string is licensed. isInLicense checks an optional license switch and
 * the effective-to-expiry window, then asks whether the feature is in a blocked set. That set is
 * built lazily from the license product name: each ';'-separated segment is split on '-', its
 * product and edition select a blocked list from LicenseConst.funcTable, and trailing suite names
 * unblock features again. The set is kept in a static field and is not rebuilt afterwards.
 */
package com.ixbeto.license.util;

import com.ixbeto.base4.util.Logger;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.license.V5ExtCellSet;

import java.util.Calendar;
import java.util.Hashtable;

public final class LicenseGezUtils {
    /**
     * Null until the first authorization check; keys are blocked feature strings, and the values
     * are unused empty strings.
     */
    private static Hashtable blockedFuncs = null;

    private LicenseGezUtils() {
    }

    private static void initBlockedFuncs() {
        V5ExtCellSet ecs = V5ExtCellSet.get();
        String productName = ecs.getProductName();
        blockedFuncs = new Hashtable();
        String[] tmp = productName.split(";");
        // A name without ';' yields one segment, so both main entries are blocked and no edition
        // list applies.
        if (tmp.length < 2) {
            blockedFuncs.put(LicenseConst.CONSOLE_MAIN_ENTRY, "");
            blockedFuncs.put(LicenseConst.MIS2_MAIN_ENTRY, "");
            return;
        }
        // Segments write into one shared set in order, so a later edition can re-block what an
        // earlier suite opened.
        for (int i = 0; i < tmp.length; i++) {
            String product = null;
            String version = null;
            String[] suites = null;
            if (null != tmp[i]) {
                String[] tmp2 = tmp[i].split("\\-");
                // Segments with fewer than three fields are skipped, and field 0 is never read.
                // Example: X-管理平台-基础版-填报控制 gives product 管理平台, edition 基础版 and suites [填报控制].
                if (tmp2.length >= 3) {
                    if (tmp2.length > 3) {//有附属模块
                        suites = new String[tmp2.length - 3];
                        for (int j = 0; j < tmp2.length - 3; j++) {
                            suites[j] = tmp2[j + 3];
                        }
                    }
                    product = tmp2[1];
                    version = tmp2[2];
                    applyEdition(product, version, suites);
                }
            }
        }
    }

    private static void applyEdition(String product, String version, String[] suites) {
        // An unknown key yields null and the loop guard skips it, so an unrecognized edition
        // blocks nothing.
        String[] black = (String[]) LicenseConst.funcTable.get(product + "-" + version);
        for (int i = 0; black != null && i < black.length; i++) {
            blockedFuncs.put(black[i], "");
        }
        // Suites run after the edition list; in the example above, the base list blocks six
        // entries, then the suite removes input dispatch, leaving five blocked.
        for (int i = 0; suites != null && i < suites.length; i++) {
            String suite = product + "-" + suites[i];
            String[] white = (String[]) LicenseConst.funcTable.get(suite);
            for (int j = 0; white != null && j < white.length; j++) {
                blockedFuncs.remove(white[j]);
            }
        }
    }

    public static boolean isInLicense(String func) {
        V5ExtCellSet ecs = V5ExtCellSet.get();
        //如果功能列表含有52，则表示启用控制
        if (LicenseUtils.getCurrentFunctions().contains((short) 52)) {
            // When the function list contains 52, the license must also be enabled; both branches
            // then require the valid period and an unblocked feature.
            if (ecs.isLicEnabled()) {
                if (isWithinValidPeriod(ecs)) {
                    return isFuncAuthorized(func);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {//如果功能列表不含52，则不检查授权开关
            if (isWithinValidPeriod(ecs)) {
                return isFuncAuthorized(func);
            } else {
                return false;
            }
        }
    }

    private static boolean isWithinValidPeriod(V5ExtCellSet ecsTime) {
        int et = ecsTime.getEffectTime();
        int expT = ecsTime.getExpirationTime();
        // Times are held in seconds as int; multiplying by a long literal widens first, so the
        // millisecond value cannot overflow.
        long effectTime = et * 1000L;
        long expirationTime = expT * 1000L;
        // A value of -1 in either field means no limit, so the window check is skipped entirely.
        if (et != -1 && expT != -1) {
            Calendar cld = Calendar.getInstance();
            // Both bounds are exclusive: at exactly the effect or expiry millisecond the license
            // counts as outside the window.
            if (effectTime < cld.getTimeInMillis() && expirationTime > cld.getTimeInMillis()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private static boolean isFuncAuthorized(String func) {
        // isInLicense reaches this only after the time checks pass, so a license outside its
        // window never triggers the build.
        if (blockedFuncs == null) {
            initBlockedFuncs();
        }
        // Membership is an exact string match on the feature key.
        boolean result = !blockedFuncs.containsKey(func);
        if (!result) {//若return false，打印日志
            Logger.error("功能未授权！");
        }
        return result;
    }
}

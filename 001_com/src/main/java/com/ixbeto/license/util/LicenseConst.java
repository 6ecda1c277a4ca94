/*
 * Holds the license rule tables: constants that name guarded features and arrays that group those
 * constants per product edition. Each constant is a page path, a display label or a plain
 * identifier. A static block files every array in funcTable under a key made of a product name, a
 * hyphen, and then an edition or suite name. For an edition key, the array lists the features that
 * edition blocks; for a suite key, it lists the features the suite unblocks again. LicenseGezUtils
 * builds the same keys from the license product name, so key spelling here must match what the
 * license carries.
 */
package com.ixbeto.license.util;

import java.util.Hashtable;

public final class LicenseConst {
    //管理平台功能标识
    protected static final String MIS2_MAIN_ENTRY = "/mis2/login.jsp";
    /**
     * Features are checked by the exact string the caller passes, so each constant must equal that
     * string; a path matches only as a whole, never by prefix.
     */
    protected static final String MIS2_RESOURCE_CENTER = "/mis2/reportcenter/reportCenter.jsp";
    protected static final String MIS2_REPORT_ORDER = "/mis2/order/index.jsp";
    /**
     * A label paired with the path above; both sit in the base edition list, so the feature is
     * blocked whichever form a caller checks.
     */
    protected static final String MIS2_REPORT_ORDER2 = "报表订阅";
    protected static final String MIS2_PERSONAL_HOMEPAGE = "/mis2/homepage/homepage.jsp";
    protected static final String MIS2_PERSONAL_HOMEPAGE2 = "个人首页";
    protected static final String MIS2_INPUT_DISPATCH = "/mis2/reportProcess/index.jsp";
    /**
     * From here on each constant's value is its own name, used as an identifier rather than a
     * path.
     */
    protected static final String MIS2_RESCENTER_SHOWLEAF = "MIS2_RESCENTER_SHOWLEAF";
    protected static final String MIS2_RESCENTER_WINOPEN = "MIS2_RESCENTER_WINOPEN";
    protected static final String MIS2_RES_NEWRES = "MIS2_RES_NEWRES";
    protected static final String MIS2_RES_NEWNGR = "MIS2_RES_NEWNGR";
    protected static final String MIS2_RES_REPORT = "MIS2_RES_REPORT";
    protected static final String MIS2_RES_DOC = "MIS2_RES_DOC";
    protected static final String MIS2_RES_ACTIVE = "MIS2_RES_ACTIVE";
    protected static final String MIS2_RES_DBD = "MIS2_RES_DBD";
    protected static final String MIS2_RES_JSBB = "MIS2_RES_JSBB";
    protected static final String MIS2_RES_OLAP = "MIS2_RES_OLAP";
    protected static final String MIS2_RES_SOLAP = "MIS2_RES_SOLAP";
    protected static final String MIS2_RES_URL = "MIS2_RES_URL";
    protected static final String MIS2_RES_JSP = "MIS2_RES_JSP";
    protected static final String MIS2_SYSTEM_ORGUSER = "MIS2_SYSTEM_ORGUSER";
    protected static final String MIS2_SYSTEM_ROLE = "MIS2_SYSTEM_ROLE";
    protected static final String MIS2_SYSTEM_AREA = "MIS2_SYSTEM_AREA";
    protected static final String MIS2_SYSTEM_USERMANAGER = "MIS2_SYSTEM_USERMANAGER";
    protected static final String MIS2_SYSTEM_USERINFO = "MIS2_SYSTEM_USERINFO";
    protected static final String MIS2_SYSTEM_LOG = "	MIS2_SYSTEM_LOG";
    protected static final String MIS2_SYSTEM_MODULE = "MIS2_SYSTEM_MODULE";
    protected static final String MIS2_SYSTEM_SERVERPARAM = "MIS2_SYSTEM_SERVERPARAM";
    protected static final String MIS2_SYSTEM_SCHEDULE = "MIS2_SYSTEM_SCHEDULE";
    protected static final String MIS2_SYSTEM_PASSWORD = "MIS2_SYSTEM_PASSWORD";
    protected static final String MIS2_SYSTEM_DSMANAGER = "MIS2_SYSTEM_DSMANAGER";
    protected static final String MIS2_SYSTEM_FASTMENU = "MIS2_SYSTEM_FASTMENU";
    protected static final String MIS2_SYSTEM_MENUMANAGER = "MIS2_SYSTEM_MENUMANAGER";
    protected static final String MIS2_SYSTEM_NEWMENU = "MIS2_SYSTEM_NEWMENU";
    protected static final String MIS2_PRIVILEGE_RES = "MIS2_PRIVILEGE_RES";
    protected static final String MIS2_PRIVILEGE_ORGUSER = "MIS2_PRIVILEGE_ORGUSER";
    protected static final String MIS2_PRIVILEGE_ROLE = "MIS2_PRIVILEGE_ROLE";
    protected static final String MIS2_PRIVILEGE_PRIVMANAGER = "MIS2_PRIVILEGE_PRIVMANAGER";
    protected static final String MIS2_SEARCH_KEY = "	MIS2_SEARCH_KEY";
    protected static final String MIS2_SEARCH_ALL = "MIS2_SEARCH_ALL";
    protected static final String MIS2_MESSAGE_SEND = "MIS2_MESSAGE_SEND";
    protected static final String MIS2_HOUSE = "MIS2_HOUSE";
    protected static final String MIS2_ORDER = "MIS2_ORDER";
    protected static final String MIS2_DASHBOARD_HOMEPAGE = "MIS2_DASHBOARD_HOMEPAGE";
    protected static final String MIS2_DASHBOARD_MANAGER = "MIS2_DASHBOARD_MANAGER";

    protected static final String MIS2_PUSH = "MIS2_PUSH";
    protected static final String MIS2_PARAM_DOMAIN = "MIS2_PARAM_DOMAIN";
    //控制台功能标识
    protected static final String CONSOLE_MAIN_ENTRY = "/proconsole/login.jsp";
    /**
     * Console page paths; among the edition lists, only the develop list blocks two of them, while
     * the console login is blocked by both the platform base and professional lists.
     */
    protected static final String CONSOLE_SERVER_CONFIG = "/proconsole/ServerConfig/main.jsp";
    protected static final String CONSOLE_DATA_SOURCE = "/proconsole/DataSource/main.jsp";
    protected static final String CONSOLE_PERFORMANCE_OPTIOMIZATION = "/proconsole/PerformanceOptimization/main.jsp";
    protected static final String CONSOLE_LOG_CONFIG = "/proconsole/LogConfig/main.jsp";
    protected static final String CONSOLE_LOG_ANALYSE = "/proconsole/LogAnalysis/main.jsp";
    protected static final String CONSOLE_REPORT_INTERRUPT = "/proconsole/ReportInterrupt/main.jsp";
    protected static final String CONSOLE_RESOURCE_MANAGER = "/proconsole/ResourceManager/main.jsp";
    //管理平台和控制台产品版本号
    protected static final String MIS2_PRODUCT_NAME = "管理平台";
    /**
     * Edition names form the part after the hyphen in funcTable keys and must match the third
     * hyphen-separated field of a license product segment.
     */
    protected static final String MIS2_VERSION_BASE = "基础版";
    protected static final String MIS2_VERSION_PROFESSIONAL = "专业版";
    protected static final String MIS2_VERSION_NGR = "NGR";
    protected static final String MIS2_VERSION_LITE = "LITE";
    protected static final String MIS2_VERSION_BASIC = "BASIC";
    protected static final String MIS2_VERSION_PRO = "PRO";
    /**
     * A suite name, not an edition: its table entry lists features to unblock, and it is applied
     * only when it trails an edition in a license segment.
     */
    protected static final String MIS2_SUITE_INPUT = "填报控制";

    /**
     * The base edition blocks the console login, report subscription and personal home page (each
     * by both path and label), and input dispatch.
     */
    private static final String[] PLATFORM_BASE_BLOCKED = {
            CONSOLE_MAIN_ENTRY, MIS2_REPORT_ORDER, MIS2_REPORT_ORDER2, MIS2_PERSONAL_HOMEPAGE, MIS2_PERSONAL_HOMEPAGE2,
            MIS2_INPUT_DISPATCH};
    /**
     * The professional edition keeps subscription and home page open, blocking only the console
     * login and input dispatch.
     */
    private static final String[] PLATFORM_PROFESSIONAL_BLOCKED = {
            CONSOLE_MAIN_ENTRY, MIS2_INPUT_DISPATCH};
    /**
     * NGR blocks most resource, system, search, message and dashboard features but leaves
     * MIS2_RES_NEWNGR open, the reverse of the LITE list.
     */
    private static final String[] PLATFORM_NGR_BLOCKED = {
            MIS2_RES_NEWRES, MIS2_RESCENTER_SHOWLEAF, MIS2_RESCENTER_WINOPEN, MIS2_RES_REPORT, MIS2_RES_DOC,
            MIS2_RES_ACTIVE, MIS2_RES_DBD, MIS2_RES_JSBB, MIS2_RES_OLAP, MIS2_RES_SOLAP, MIS2_RES_URL, MIS2_RES_JSP,
            MIS2_SYSTEM_AREA, MIS2_SYSTEM_USERMANAGER, MIS2_SYSTEM_MODULE, MIS2_SYSTEM_SERVERPARAM,
            MIS2_SYSTEM_SCHEDULE, MIS2_SYSTEM_PASSWORD, MIS2_SYSTEM_DSMANAGER, MIS2_SYSTEM_FASTMENU,
            MIS2_SYSTEM_NEWMENU, MIS2_SEARCH_ALL, MIS2_MESSAGE_SEND, MIS2_HOUSE, MIS2_ORDER, MIS2_DASHBOARD_MANAGER, MIS2_DASHBOARD_HOMEPAGE, MIS2_PUSH, MIS2_PARAM_DOMAIN
    };
    /**
     * LITE blocks MIS2_RES_NEWNGR yet leaves MIS2_RES_NEWRES, MIS2_RES_REPORT, MIS2_RES_URL,
     * MIS2_RES_JSP and the resource center entries open.
     */
    private static final String[] PLATFORM_LITE_BLOCKED = {
            MIS2_RES_NEWNGR, MIS2_RES_DOC, MIS2_RES_ACTIVE, MIS2_RES_DBD, MIS2_RES_JSBB,
            MIS2_RES_OLAP, MIS2_RES_SOLAP, MIS2_SYSTEM_USERMANAGER, MIS2_SYSTEM_SCHEDULE,
            MIS2_SYSTEM_PASSWORD, MIS2_SYSTEM_DSMANAGER, MIS2_SYSTEM_FASTMENU, MIS2_SYSTEM_NEWMENU, MIS2_SEARCH_ALL,
            MIS2_MESSAGE_SEND, MIS2_HOUSE, MIS2_ORDER, MIS2_DASHBOARD_MANAGER, MIS2_DASHBOARD_HOMEPAGE, MIS2_PUSH, MIS2_PARAM_DOMAIN
    };
    /**
     * BASIC blocks five resource types and both dashboard features, leaving system, search and
     * message features open.
     */
    private static final String[] PLATFORM_BASIC_BLOCKED = {
            MIS2_RES_ACTIVE, MIS2_RES_DBD, MIS2_RES_JSBB, MIS2_RES_OLAP, MIS2_RES_SOLAP,
            MIS2_DASHBOARD_MANAGER, MIS2_DASHBOARD_HOMEPAGE
    };
    /**
     * PRO blocks nothing by itself; a feature stays blocked under PRO only if another license
     * segment blocked it.
     */
    private static final String[] PLATFORM_PRO_BLOCKED = {
    };

    /**
     * Whitelist for the input suite: applying it removes input dispatch from the blocked set,
     * undoing the block from the base or professional list.
     */
    private static final String[] SUITE_INPUT_FUNCS = {
            MIS2_INPUT_DISPATCH
    };

    //管理平台和控制台产品版本号
    protected static final String CONSOLE_PRODUCT_NAME = "控制台";
    /**
     * Console edition names, paired with CONSOLE_PRODUCT_NAME to form funcTable keys.
     */
    protected static final String CONSOLE_VERSION_DEVELOP = "开发版";
    protected static final String CONSOLE_VERSION_ENTERPRISE = "企业版";

    /**
     * Both console edition lists block the platform login, so a license naming only a console
     * edition does not open the platform; develop also blocks the performance and resource manager
     * pages.
     */
    private static final String[] CONSOLE_DEVELOP_BLOCKED = {
            MIS2_MAIN_ENTRY
            , CONSOLE_PERFORMANCE_OPTIOMIZATION
            , CONSOLE_RESOURCE_MANAGER
    };
    private static final String[] CONSOLE_ENTERPRISE_BLOCKED = {
            MIS2_MAIN_ENTRY
    };

    /**
     * Raw Hashtable from key string to String[]; readers cast each value, so only String arrays
     * may be stored here. A key absent from this table blocks nothing.
     */
    protected static final Hashtable funcTable = new Hashtable();

    static {
        //键为"产品-版本"，值为该版本屏蔽的功能；附属模块的键对应其放开的功能
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_BASE, PLATFORM_BASE_BLOCKED);
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_PROFESSIONAL, PLATFORM_PROFESSIONAL_BLOCKED);
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_NGR, PLATFORM_NGR_BLOCKED);
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_LITE, PLATFORM_LITE_BLOCKED);
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_BASIC, PLATFORM_BASIC_BLOCKED);
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_VERSION_PRO, PLATFORM_PRO_BLOCKED);

        funcTable.put(CONSOLE_PRODUCT_NAME + "-" + CONSOLE_VERSION_DEVELOP, CONSOLE_DEVELOP_BLOCKED);
        funcTable.put(CONSOLE_PRODUCT_NAME + "-" + CONSOLE_VERSION_ENTERPRISE, CONSOLE_ENTERPRISE_BLOCKED);
        // Suite keys carry the platform product prefix, so this suite applies only in a segment
        // whose product field is the platform product name.
        funcTable.put(MIS2_PRODUCT_NAME + "-" + MIS2_SUITE_INPUT, SUITE_INPUT_FUNCS);
    }
}

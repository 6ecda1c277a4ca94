/*
 * Servlet filter that applies rules chosen by matching each request path against patterns read
 * from init parameters. init parses the "request-encodings", "response-encodings",
 * "response-headers", "caches", "dispatchers" and "validators" parameters. Each is a
 * semicolon-separated list of comma-separated entries whose first field is a pattern. The entries
 * go into LinkedHashMaps, so configuration order decides which pattern is tried first. doFilter
 * strips the context path and runs the validator. It then applies encodings, headers and cache
 * control, and binds the request. Finally it tries the dispatchers and passes the request down the
 * normal chain only if none of them handles it. Dispatcher and validator classes are loaded by
 * name and shared by class name. A default is used when loading fails. init must run before
 * doFilter, and destroy clears everything.
 */
package com.fendavik.filter;

import com.fendavik.filter.dispatchers.DefaultDispatcher;
import com.fendavik.filter.dispatchers.IDispatcher;
import com.fendavik.filter.validators.DefaultValidator;
import com.fendavik.filter.validators.IValidator;
import com.ixrotor.common.log.GEZLoggerManager;
import com.ixrotor.schedule.utils.RequestUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GezFilter implements Filter {
    /**
     * Created in init and set to null in destroy; every apply and match step in doFilter depends
     * on it.
     */
    private PathMatcher pathMatcher = null;

    private Timer timer = new Timer();

    // <sub-url-pattern,String>
    private Map<String, String> requestEncodings = null;

    // <sub-url-pattern,String>
    private Map<String, String> responseEncodings = null;

    // <sub-url-pattern,String[]>
    private Map<String, String[]> responseHeaders = null;

    // <sub-url-pattern,String>
    private Map<String, String> caches = null;

    // <sub-url-pattern,IDispatcher>
    private Map<String, IDispatcher> dispatchers = null;

    // <sub-url-pattern,IValidator>
    private Map<String, IValidator> validators = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        pathMatcher = new PathMatcher();
        initRequestEncodings(filterConfig);
        initResponseEncodings(filterConfig);
        initResponseHeaders(filterConfig);
        initCaches(filterConfig);
        initDispatchers(filterConfig);
        initValidators(filterConfig);
    }

    /**
     * 初始化请求的编码信息
     */
    private void initRequestEncodings(FilterConfig filterConfig) {
        // Entry format is "pattern,encoding"; entries with fewer than two fields are skipped and
        // extra fields are ignored; a repeated pattern replaces the value but keeps its first
        // position in iteration order.
        requestEncodings = new LinkedHashMap<String, String>();
        String param = filterConfig.getInitParameter("request-encodings");
        if (param == null || param.length() <= 0)
            return;
        // The -1 limit keeps trailing empty strings, so "a,UTF-8;" yields an empty last entry that
        // has one field and is skipped.
        String[] encodingArr = param.split(";", -1);
        if (encodingArr.length <= 0)
            return;
        for (String s : encodingArr) {
            String[] encoding = s.split(",", -1);
            if (encoding.length < 2)
                continue;
            requestEncodings.put(encoding[0], encoding[1]);
        }
    }

    /**
     * 初始化响应的编码信息
     */
    private void initResponseEncodings(FilterConfig filterConfig) {
        // Same "pattern,encoding" format and skipping rules as request-encodings.
        responseEncodings = new LinkedHashMap<String, String>();
        String param = filterConfig.getInitParameter("response-encodings");
        if (param == null || param.length() <= 0)
            return;
        String[] encodingArr = param.split(";", -1);
        if (encodingArr.length <= 0)
            return;
        for (String s : encodingArr) {
            String[] encoding = s.split(",", -1);
            if (encoding.length < 2)
                continue;
            responseEncodings.put(encoding[0], encoding[1]);
        }
    }

    /**
     * 初始化响应头
     */
    private void initResponseHeaders(FilterConfig filterConfig) {
        // Entries are "pattern,name,value" and need three fields; because each pattern maps to one
        // pair, a repeated pattern keeps only its last header.
        responseHeaders = new LinkedHashMap<String, String[]>();
        String param = filterConfig.getInitParameter("response-headers");
        if (param == null || param.length() <= 0)
            return;
        String[] headerArr = param.split(";", -1);
        if (headerArr.length <= 0)
            return;
        for (String s : headerArr) {
            String[] header = s.split(",", -1);
            if (header.length < 3)
                continue;
            responseHeaders.put(header[0], new String[] { header[1], header[2] });
        }
    }

    /**
     * 初始化缓存控制
     */
    private void initCaches(FilterConfig filterConfig) {
        // Entries are "pattern,days"; the parsed value is kept as a string of seconds for direct
        // use in the Cache-Control header.
        caches = new LinkedHashMap<String, String>();
        String param = filterConfig.getInitParameter("caches");
        if (param == null || param.length() <= 0)
            return;
        String[] cacheArr = param.split(";", -1);
        if (cacheArr.length <= 0)
            return;
        for (String s : cacheArr) {
            String[] cache = s.split(",", -1);
            if (cache.length < 2)
                continue;
            // The value is given in days and stored in whole seconds, e.g. "1" becomes "86400" and
            // "0.5" becomes "43200". Text that is not a number throws NumberFormatException and
            // stops init.
            caches.put(cache[0], String.valueOf((long) (Double.parseDouble(cache[1]) * 24 * 3600)));
        }
    }

    /**
     * 初始化分发器
     */
    private void initDispatchers(FilterConfig filterConfig) throws ServletException {
        // Entries are "pattern,fully.qualified.ClassName"; several patterns may share one
        // dispatcher instance.
        dispatchers = new LinkedHashMap<String, IDispatcher>();
        String param = filterConfig.getInitParameter("dispatchers");
        if (param == null || param.length() <= 0)
            return;
        String[] dispatcherArr = param.split(";", -1);
        if (dispatcherArr.length <= 0)
            return;
        for (String s : dispatcherArr) {
            String[] dispatcher = s.split(",", -1);

            if (dispatcher.length < 2)
                continue;

            // Instances are stored under the loaded object's class name, so patterns naming the
            // same loadable class share a single instance.
            IDispatcher dispatcherInstance = dispatcherInstances.get(dispatcher[1]);
            if (dispatcherInstance == null) {
                dispatcherInstance = createDispatcher(dispatcher[1]);
                dispatcherInstances.put(dispatcherInstance.getClass().getName(), dispatcherInstance);
            }
            dispatchers.put(dispatcher[0], dispatcherInstance);
        }
        // init runs once per distinct instance in dispatcherInstances, after every pattern has
        // been mapped.
        for (IDispatcher dispatcher : dispatcherInstances.values()) {
            dispatcher.init(filterConfig);
        }
    }

    /**
     * Initialized at construction, before init runs, so it is ready although it is declared below
     * its first use.
     */
    private Map<String, IDispatcher> dispatcherInstances = new HashMap<String, IDispatcher>();

    /**
     * Any failure to load, instantiate or cast the class, including an empty name, is swallowed
     * and a DefaultDispatcher is returned instead.
     */
    private IDispatcher createDispatcher(String className) {
        IDispatcher dispatcher = null;
        try {
            if (dispatcher == null)
                dispatcher = (IDispatcher) Class.forName(className).newInstance();
        } catch (Exception e) {

        }
        if (dispatcher == null)
            dispatcher = new DefaultDispatcher();
        return dispatcher;
    }

    /**
     * 初始化验证器
     */
    private void initValidators(FilterConfig filterConfig) {
        validators = new LinkedHashMap<String, IValidator>();
        String param = filterConfig.getInitParameter("validators");
        if (param == null || param.length() <= 0)
            return;
        String[] validatorArr = param.split(";", -1);
        if (validatorArr.length <= 0)
            return;
        for (String s : validatorArr) {
            String[] validator = s.split(",", -1);
            if (validator.length < 2)
                continue;
            // An empty class field selects DefaultValidator explicitly rather than relying on the
            // load failure below.
            if ("".equals(validator[1])) {
                validator[1] = "com.fendavik.filter.validators.DefaultValidator";
            }

            IValidator validatorInstance = validatorInstances.get(validator[1]);
            if (validatorInstance == null) {
                validatorInstance = createValidator(validator[1]);
                validatorInstances.put(validatorInstance.getClass().getName(), validatorInstance);
            }
            validators.put(validator[0], validatorInstance);
        }
    }

    private Map<String, IValidator> validatorInstances = new HashMap<String, IValidator>();

    /**
     * Works like createDispatcher; validators receive no init call from this filter.
     */
    private IValidator createValidator(String className) {
        IValidator validator = null;
        try {
            if (validator == null)
                validator = (IValidator) Class.forName(className).newInstance();
        } catch (Exception e) {

        }
        if (validator == null)
            validator = new DefaultValidator();
        return validator;
    }

    /**
     * Calls destory once for each distinct dispatcher instance before its map is cleared;
     * validators are only dropped from their maps.
     */
    public void destroy() {
        pathMatcher = null;
        requestEncodings.clear();
        responseEncodings.clear();
        responseHeaders.clear();
        caches.clear();
        dispatchers.clear();

        Set<String> dispatcherNames = dispatcherInstances.keySet();
        for (String dsipatcherName : dispatcherNames) {
            IDispatcher dispatcher = dispatcherInstances.get(dsipatcherName);
            dispatcher.destory();
        }
        dispatcherInstances.clear();

        validators.clear();
        validatorInstances.clear();
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException,
            ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;

        // Passing true creates a session when none exists; the session is used here only to reach
        // the servlet context.
        HttpSession session = request.getSession(true);
        ServletContext application = session.getServletContext();

        String path = request.getRequestURI();
        final String ctxPath = request.getContextPath();
        // E.g. URI "/app//user/list" with context "/app" becomes "//user/list", then "/user/list"
        // after the replace below.
        if (path.startsWith(ctxPath)) {
            path = path.substring(ctxPath.length());
        }
        // replace works left to right without overlap, so "///x" becomes "//x" rather than "/x".
        path = path.replace("//", "/");

        // 验证
        if (!validate(path, request, response))
            return;

        // 应用请求字符编码
        applyRequestEncoding(path, request);

        // 应用响应字符编码
        applyResponseEncoding(path, response, application);

        // 应用响应头信息
        applyResponseHeaders(path, response);

        // 应用缓存控制
        applyCacheControl(path, response);

        // 绑定request
        bindRequest(request);

        // 处理URL分发
        boolean result = dispatch(path, request, response, filterChain);

        // dispatch returns true only when a matching dispatcher reports the request as handled;
        // only then is the rest of the chain skipped.
        if (!result) {
            filterChain.doFilter(request, response);
            return;
        }

    }

    /**
     * 验证
     */
    private boolean validate(String path, HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        // The first pattern in configuration order that matches decides alone, even if later
        // patterns also match; with no match the request passes.
        Set<String> subUrlPatterns = validators.keySet();
        for (String subUrlPattern : subUrlPatterns) {
            if (!pathMatcher.match(subUrlPattern, path)) {
                continue;
            }
            IValidator validator = validators.get(subUrlPattern);
            return validator.validate(request, response);
        }
        return true;
    }

    /**
     * 应用请求字符编码
     */
    private void applyRequestEncoding(String path, HttpServletRequest request) throws UnsupportedEncodingException {
        // The first matching pattern wins; the encoding must be set before request parameters are
        // read for it to take effect.
        Set<String> sub_url_pattenrs = requestEncodings.keySet();
        for (String subUrlPattern : sub_url_pattenrs) {
            if (!pathMatcher.match(subUrlPattern, path))
                continue;
            request.setCharacterEncoding(requestEncodings.get(subUrlPattern));
            break;
        }
    }

    /**
     * 应用响应字符编码
     */
    private void applyResponseEncoding(String path, HttpServletResponse response, ServletContext application) {
        // setCharacterEncoding on the response exists only from Servlet 2.4, hence the version
        // check; the content type set afterwards carries the charset on every version and also
        // fixes the type to text/html.
        Set<String> sub_url_pattenrs = responseEncodings.keySet();
        for (String subUrlPattern : sub_url_pattenrs) {
            if (!pathMatcher.match(subUrlPattern, path))
                continue;
            // 若Servlet规范版本不低于2.4
            if (application.getMajorVersion() > 2
                    || (application.getMajorVersion() == 2 && application.getMinorVersion() >= 4)) {
                try {
                    response.setCharacterEncoding(responseEncodings.get(subUrlPattern));
                } catch (Exception e) {
                    GEZLoggerManager.log("filter", GEZLoggerManager.LOGLEVEL_DEBUG, "此response不支持setCharacterEncoding");
                }
            }
            response.setContentType("text/html;charset=" + responseEncodings.get(subUrlPattern));
            break;
        }
    }

    /**
     * 应用响应头
     */
    private void applyResponseHeaders(String path, HttpServletResponse response) {
        // No break here: every matching pattern adds its header, and addHeader keeps earlier
        // values with the same name.
        Set<String> sub_url_pattenrs = responseHeaders.keySet();
        for (String subUrlPattern : sub_url_pattenrs) {
            if (!pathMatcher.match(subUrlPattern, path))
                continue;
            String[] header = responseHeaders.get(subUrlPattern);
            response.addHeader(header[0], header[1]);
        }
    }

    /**
     * 缓存控制
     */
    private void applyCacheControl(String path, HttpServletResponse response) {
        // First match wins; e.g. a configured "0.00001" days is 0.864 seconds, truncated to "0",
        // which produces no-cache.
        Set<String> sub_url_pattenrs = caches.keySet();
        for (String subUrlPattern : sub_url_pattenrs) {
            if (!pathMatcher.match(subUrlPattern, path))
                continue;
            String cache = caches.get(subUrlPattern);
            // A configured 0 is stored as "0" and means no-cache.
            if ("0".equals(cache)) {
                response.setHeader("Cache-Control", "no-cache");
            } else {
                response.setHeader("Cache-Control", "max-age=" + cache);
            }
            break;
        }
    }

    /**
     * URL分发
     */
    private boolean dispatch(String path, HttpServletRequest request, HttpServletResponse response, FilterChain fc)
            throws ServletException, IOException {
        // Matching dispatchers are tried in configuration order until one returns true;
        // dispatchers that return false let the search go on.
        Set<String> subUrlPatterns = dispatchers.keySet();
        for (String subUrlPattern : subUrlPatterns) {
            if (!pathMatcher.match(subUrlPattern, path))
                continue;
            IDispatcher dispatcher = dispatchers.get(subUrlPattern);
            if (dispatcher.dispatch(request, response)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before dispatch, so the request is already passed to RequestUtil when dispatchers or
     * the chain run.
     */
    private void bindRequest(HttpServletRequest request) {
        RequestUtil.setRequest(request);
    }
}

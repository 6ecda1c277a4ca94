/*
 * JSP tag that passes its info attribute to QTPUtils.trace when the tag starts, then skips any
 * body content between its start and end tags.
 */
package com.ixrotor.common.test;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>
 * Title 标签起始标记
 * </p>
 */
public class QTPTestTag extends TagSupport {

    private static final long serialVersionUID = 4167704199184098113L;

    /**
     * 标志内容
     */
    private String info;

    /*
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {
        // Writes nothing unless QTP tracing was enabled by configuration; info stays null if the
        // attribute was never set.
        QTPUtils.trace(this.pageContext, this.info);

        // SKIP_BODY 忽略内容，继续后续工作
        return SKIP_BODY;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

/*
 * Maps a resource record to the resource-center formatter that renders it in the list. getResource
 * reads the numeric type from the ResInfo and picks one formatter class per type in a switch. It
 * then hands the record to the new formatter through setResInfo, so the formatter's later getters
 * can read it. Types with no dedicated class, listed or not, get the base AResourceCenterResouce.
 * Callers set the context path, user and privilege values on the returned object before asking it
 * for markup.
 */
package com.ixrotor.fendavik.res;

import com.ixbeto.mis2.sysmanage.resmanage.domain.ResInfo;
import com.ixrotor.common.log.Logger;
import com.ixrotor.fendavik.res.forresourcecenter.ArticleReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.CombineReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.CommonQueryReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.ComplexReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.DashBoardPanelReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.DashBoardReportCompnentReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.DashBoardReportTempleteReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.ETLReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.FastOperatorReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.FastReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.FlexGraphReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.FolderReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.FreedomReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.MobileReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.ParamDomainReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.PivotReportCenter;
import com.ixrotor.fendavik.res.forresourcecenter.StaticDocReportCenter;

/**
 * 根据不同的报表类型，生成不同的报表实现
 * 
 * 
 */
public class ResourceCenterFactory {

	/**
	 * 根据报表对象获取对应报表资源中心对应的实现
	 * 
	 * @param res
	 *            报表
	 * @return 该报表的资源中心格式化类
	 */
	public static IResourceCenterResource getResource(ResInfo res) {
		// The type code alone decides the class; no other field of the record is read here, and a
		// null record throws NullPointerException on this line.
		int restype = res.getResType();
		IResourceCenterResource result = null;
		switch (restype) {
		case 256:// 文件夹
			result = new FolderReportCenter();
			break;
		case 19:// 参数2.0
			result = new ParamDomainReportCenter();
			break;
		case 12:// 快速报表
			result = new FastReportCenter();
			break;
		case 14:// 多维分析
			result = new PivotReportCenter();
			break;
		case 13:// 自由复杂报表
			result = new FreedomReportCenter();
			break;
		case 15:// 高级参数/仪表板
			result = new FlexGraphReportCenter();
			break;
		case 17:// 固定组合报表
			result = new CombineReportCenter();
			break;
		// Case 18 has no body and falls through, so both 18 and 10010 yield a ComplexReportCenter;
		// the same pattern pairs 22 with 23 for ETLReportCenter.
		case 18:
		case 10010:// 复杂报表，自由组合报表
			result = new ComplexReportCenter();
			break;
		case 10008://公共查询报表
			result = new CommonQueryReportCenter();
			break;
		case 9://DashBoard模板
			result = new DashBoardReportTempleteReportCenter();
			break;
		case 10://DashBoard实例
			result = new DashBoardPanelReportCenter();
			break;
		case 11://DashBoard组件
			result = new DashBoardReportCompnentReportCenter();
			break;
		case 10001://文章报表
			result = new ArticleReportCenter();
			break;
		case 10002://快速报表（通用查询面板）
			result = new FastOperatorReportCenter();
			break;
		case 10000://静态文档报表
			result = new StaticDocReportCenter();
			break;
		case 22:
		case 23://ETL报表
			result = new ETLReportCenter();
			break;
		case 10009://手机报表
			result = new MobileReportCenter();
			break;
		// These eight codes build the same base formatter as the default branch and differ from it
		// only in skipping the debug log line.
		case 2:
		case 4:
		case 8:
		case 16:
		case 21:
		case 32:
		case 64:
		case 128:
			result = new AResourceCenterResouce();
			break;
		default:
			// Any code not listed, for example 99, is logged at debug level and still gets the
			// base formatter, so a non-null record never yields a null result.
			Logger.debug("未知资源类型，返回默认实现");
			result = new AResourceCenterResouce();
			break;
		}

		if (result != null) {
			// The formatter reads all its data from the record attached here, so the record must
			// be attached before any getter such as getResName is called.
			result.setResInfo(res);
		}

		return result;
	}

}

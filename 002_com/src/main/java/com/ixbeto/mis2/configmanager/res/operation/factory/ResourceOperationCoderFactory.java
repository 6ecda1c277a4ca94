/*
 * Picks the coder that builds the client-side JavaScript operation strings for a resource, keyed
 * on the resource's numeric type code. A new coder instance is created on every call. Several type
 * codes share one coder: eight codes (2, 4, 8, 16, 21, 32, 64, 128) map to the plain
 * ResourceOperationCoder, 18 and 10010 share the complex-report coder, 22 and 23 share the ETL
 * coder, and 12 and 10011 both get the fast-report coder. Codes not listed fall back to the plain
 * coder after a debug log. The resource is bound to the coder before it is returned, so the caller
 * can ask for operation codes straight away.
 */
package com.ixbeto.mis2.configmanager.res.operation.factory;

import com.ixbeto.mis2.configmanager.res.operation.impls.ArticleOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.CombineReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.CommonQueryOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.ComplexReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.DashBoardCompnentOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.DashBoardPanelOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.DashBoardTempleteOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.ETLOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FastOperatorOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FastReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FlexGraphOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FolderOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.FreedomReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.MDAOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.MobileReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.ParamDomainOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.PivotReportOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.ResourceOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.impls.StaticFileOperationCoder;
import com.ixbeto.mis2.configmanager.res.operation.interfaces.IResourceOperationCoder;
import com.ixrotor.common.log.Logger;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

//------------------------------------------------------------------------------

public class ResourceOperationCoderFactory {

	/**
	 * Returns a coder already holding res. Every switch branch, including default, assigns a new
	 * instance, so an unknown type still yields a usable coder rather than null.
	 */
	public static IResourceOperationCoder getResourceOperationCoder(
			ResourceInfo res) {
		int restype = res.getResType();
		IResourceOperationCoder result = null;
		// Case order does not matter, because each label appears once; adding a type means adding
		// a label here and, if needed, a new coder subclass.
		switch (restype) {
		//普通资源
		case 2:
		case 4:
		case 8:
		case 16:
		case 21:
		case 32:
		case 64:
		case 128:
			result = new ResourceOperationCoder();
			break;
			
		case 9:
			result = new DashBoardTempleteOperationCoder();
			break;
			
		case 10:
			result = new DashBoardPanelOperationCoder();
			break;
			
		case 11:
			result = new DashBoardCompnentOperationCoder();
			break;
			
		case 12:
			result = new FastReportOperationCoder();
			break;
			
		case 13:
			result = new FreedomReportOperationCoder();
			break;
			
		case 14:
			result = new PivotReportOperationCoder();
			break;
			
		case 15:
			result = new FlexGraphOperationCoder();
			break;

		case 19:
			result = new ParamDomainOperationCoder();
			break;
		case 17:
			result = new CombineReportOperationCoder();
			break;
			
		case 18:
		// Code 10010 is built exactly like 18; ComplexReportOperationCoder's save-as string
		// hard-codes 18 for both.
		case 10010:
			result = new ComplexReportOperationCoder();
			break;

		case 256:
			result = new FolderOperationCoder();
			break;
		case 10000:
			result = new StaticFileOperationCoder();
			break;
		case 10001:
			result = new ArticleOperationCoder();
			break;
		case 10002:
			result = new FastOperatorOperationCoder();
			break;

		case 10008:
			result = new CommonQueryOperationCoder();
			break;

		case 10009:
			result = new MobileReportOperationCoder();
			break;
			
		case 22:
		case 23:
			result = new ETLOperationCoder();
			break;
			
		//酷表
		case 10011:
			// Code 10011 reuses the fast-report coder that serves code 12, so both produce the
			// same showReport1.jsp URL pattern with their own resType.
			result = new FastReportOperationCoder();
			break;
		case 10012:
			result = new MDAOperationCoder();
			break;
		// Falling back to the plain coder keeps callers working for new type codes; only a debug
		// log records the miss.
		default:
			Logger.debug("未知资源类型，返回默认实现");
			result = new ResourceOperationCoder();
			break;
		}
		// setResourceInfo must run before any get...OperationCode call, since those methods read
		// everything from the bound ResourceInfo.
		if (result != null) {
			result.setResourceInfo(res);
		}
		return result;
	}
}

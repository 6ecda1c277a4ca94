/*
 * Handles user-account requests for the config manager. login checks a stored user record against
 * a given password and a status flag. singleSignOn asks a remote SOAP service, through Apache
 * Axis, whether a session ID is valid. The remaining methods pass straight through to the single
 * UserDAO held by each service object. login and singleSignOn both return a JSONObject whose statu
 * key is success or fail, with a msg key added on failure. login's messages are Base64 encoded,
 * while the sign-on message is the raw service reply.
 */
package com.ixbeto.mis2.configmanager.user.service;

import com.ixbeto.mis2.configmanager.user.dao.UserDAO;
import com.ixbeto.mis2.configmanager.user.domain.User;
import com.ixbeto.mis2.util.EncodePWD;
import com.ixrotor.common.log.Logger;
import com.ixrotor.common.util.Base64Util;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService {

	private UserDAO dao = new UserDAO();

	public JSONObject login(String userId, String password) throws Exception {
		JSONObject rlt = new JSONObject();
		// The lookup runs outside the try block, so only a JSONException from the puts below is
		// caught; anything else escapes through the throws clause.
		User user = dao.getUserById(userId);

		try {
			if (user == null) {
				rlt.put("statu", "fail");
				rlt.put("msg", Base64Util.Base64Encode("该用户不存在！"));
			} else {
				
				// stored password is encoded, so encode the given one before comparing
				if (user.getPassword().startsWith("[EncodePWD]")) {
					// When no encoder is configured, the password is compared exactly as given, so
					// an encoded stored value then matches only if the caller already passed the
					// encoded form.
					EncodePWD encoder = com.ixbeto.mis2.access.User.getPasswordEncoder();
					password = encoder == null ? password : encoder.encodePWD(password);
				}
				
				// Only status "1" reaches the password check; any other status, including null,
				// gives the third failure message even when the password is right.
				if ("1".equals(user.getSysStatu())) {
					if (user.getPassword().equals(password)) {
						rlt.put("statu", "success");
					} else {
						rlt.put("statu", "fail");
						rlt.put("msg", Base64Util.Base64Encode("密码错误！"));
					}
				} else {
					rlt.put("statu", "fail");
					rlt.put("msg",
							Base64Util.Base64Encode("该用户被锁定或未审批通过！"));
				}
			}
		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned, possibly with no
			// statu key.
			e.printStackTrace();
		}
		return rlt;
	}

	public JSONObject singleSignOn(String userId, String sessionId,
			String WSUrl, String operationName) {

		JSONObject rlt = new JSONObject();

		try {

			Service service = new Service();

			Call call = (Call) service.createCall();

			call.setTargetEndpointAddress(WSUrl);

			call.setOperationName(operationName);
			// Four string IN parameters are declared in this order, and the param array passed to
			// invoke must match them by position.
			call.addParameter("packageName", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("unitId", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("processName", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("bizDataXML", XMLType.XSD_STRING, ParameterMode.IN);

			call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);

			// The session ID is wrapped in a small XML document declared as GBK and sent as the
			// fourth argument, bizDataXML.
			String projectDetails = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
					+ "<root><data>" + "<sessionID>" + sessionId
					+ "</sessionID>" + "</data></root>";


			String[] param = { "common", "0", "biz.bizCheckSessionID",
					projectDetails };
			// The reply is turned into text with toString; only the exact string true counts as
			// success, and any other reply becomes the fail message.
			Object obj = call.invoke(param);
			String msg = obj.toString();
			Logger.info("协同平台登录验证返回数据：》》" + msg);
			if ("true".equals(msg)) {
				rlt.put("statu", "success");
			} else {
				rlt.put("statu", "fail");
				rlt.put("msg", msg);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rlt;

	}

	/**
	 * This and the lookup and CRUD methods below return the DAO result unchanged; what a missing
	 * user yields is decided by UserDAO.
	 */
	public String getOrgId(String userId) {
		String orgId = dao.getOrgId(userId);
		return orgId;
	}

	public List<String> getAllOrgId(String userId) {
		List<String> orgIdList = dao.getAllOrgId(userId);
		return orgIdList;
	}

	public List<String> getRoleId(String userId) {
		List<String> roleId = dao.getRoleId(userId);
		return roleId;
	}

	public List<String> getAllRoleId(String userId) {
		List<String> roleIdList = dao.getAllRoleId(userId);
		return roleIdList;
	}
	
	public User getUser(String userId) {
		User user = dao.getUserById(userId);
		return user;
	}
	
	public JSONObject addUser(User user){
		JSONObject rlt = dao.addUser(user);
		return rlt;
	}
	
	public JSONObject updateUser(User user){
		JSONObject rlt = dao.updateUser(user);
		return rlt;
	}
	
	public JSONObject removeUser(String userId){
		JSONObject rlt = dao.removeUser(userId);
		return rlt;
	}
}

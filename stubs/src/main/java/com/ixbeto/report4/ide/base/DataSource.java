/* Stand-in for the report engine's data source definition: holds the connection settings and opens a real JDBC connection. */
package com.ixbeto.report4.ide.base;

import com.ixbeto.base4.util.PwdUtils;
import com.ixbeto.report4.usermodel.IConnectionFactory;

import java.sql.Connection;
import java.sql.DriverManager;

public class DataSource implements IConnectionFactory {
	private String name, driver, url, user, password, clientCharset, dbCharset;
	private int dbType;

	/** The password is held as PwdUtils.encrypt gives it. */
	public Connection getConnection() throws Exception {
		if (driver != null && driver.length() > 0)
			Class.forName(driver);
		return DriverManager.getConnection(url, user, PwdUtils.decrypt(password));
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDriver() { return driver; }
	public void setDriver(String driver) { this.driver = driver; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getClientCharset() { return clientCharset; }
	public void setClientCharset(String clientCharset) { this.clientCharset = clientCharset; }
	public String getDBCharset() { return dbCharset; }
	public void setDBCharset(String dbCharset) { this.dbCharset = dbCharset; }
	public int getDBType() { return dbType; }
	public void setDBType(int dbType) { this.dbType = dbType; }

	/** Content and statements are converted when the client and database charsets differ. */
	public boolean getNeedTranContent() { return clientCharset != null && !clientCharset.equalsIgnoreCase(dbCharset); }
	public boolean getNeedTranSentence() { return getNeedTranContent(); }

	/** Statements keep their case, get no schema or ~ prefix; connections stay in auto-commit. */
	public boolean isCaseSentence() { return false; }
	public boolean isUseSchema() { return false; }
	public boolean isAddTilde() { return false; }
	public boolean isAutoCommit() { return true; }
}

/* Stand-in for the report engine's connection factory: hands out a real JDBC connection to one data source. */
package com.ixbeto.report4.usermodel;

import java.sql.Connection;

public interface IConnectionFactory {
	Connection getConnection() throws Exception;
}

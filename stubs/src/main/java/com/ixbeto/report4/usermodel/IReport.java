/* Stand-in for the report engine's report interface. */
package com.ixbeto.report4.usermodel;

import java.io.Serializable;

public interface IReport extends Serializable {
	DataSetMetaData getDataSetMetaData();
}

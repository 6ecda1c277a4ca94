/* Stand-in for the report engine's data set factory: application code that builds a report's data set. */
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;

public interface IDataSetFactory {
	DataSet createDataSet(Context context, DataSetConfig config, boolean flag);
}

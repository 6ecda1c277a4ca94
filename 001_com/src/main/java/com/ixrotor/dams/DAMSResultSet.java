/*
 * Every ResultSet call is forwarded to the wrapped set. Only the two getString, the two getNString
 * and the two single-argument getObject methods pass their value through fix. Other readers, such
 * as getCharacterStream, getClob or typed getObject, return the stored form untouched. Every
 * update method writes its value as given, with no compression or charset conversion. The wrapper
 * holds no cursor state of its own, so position, wasNull and closing all reflect the wrapped set.
 */
package com.ixrotor.dams;

import com.ixrotor.utils.GzipUtils;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * 包装数据库返回的结果集：各方法交给原结果集执行；取字符串时先解压 DBAccess 压缩存放的长字符串
 * （前缀 [GZIP_STRING]），再由数据库字符集转为系统字符集（两者相同时不转）。
 */
public class DAMSResultSet implements ResultSet {
	/**
	 * Driver result set that receives every call. Closing the wrapper closes it, and the wrapper
	 * never swaps it for another.
	 */
	private final ResultSet rs;
	/**
	 * Charset name used to decode the bytes produced by databaseBytes. A null value turns
	 * conversion off.
	 */
	private final String systemBytes;
	/**
	 * Charset name used to turn returned text back into bytes before decoding with systemBytes. A
	 * null value also turns conversion off.
	 */
	private final String databaseBytes;

	/**
	 * Keeps the three values as given and checks nothing. Problems show up only when a method is
	 * called.
	 */
	public DAMSResultSet(ResultSet rs, String systemBytes, String databaseBytes) {
		this.rs = rs;
		this.systemBytes = systemBytes;
		this.databaseBytes = databaseBytes;
	}

	/**
	 * Decompression always runs first and charset conversion second, so compressed text is
	 * converted after it is expanded. Conversion runs only when both names are set and differ
	 * ignoring case, so "utf-8" against "UTF-8" skips the round trip.
	 */
	private String fix(String s) {
		s = GzipUtils.uncompress(s);
		// A null column value, or a null returned by uncompress, comes back as null without
		// conversion.
		if (s == null || systemBytes == null || databaseBytes == null || systemBytes.equalsIgnoreCase(databaseBytes))
			return s;
		try {
			// Example: with databaseBytes ISO-8859-1 and systemBytes UTF-8, the two characters
			// U+00C3 U+00A9 become bytes C3 A9, which UTF-8 decodes into the single character
			// U+00E9.
			return new String(s.getBytes(databaseBytes), systemBytes);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name does not fail the read. The decompressed text is returned
			// unconverted.
			return s;
		}
	}

	/**
	 * Numbers, dates, byte arrays and null from getObject come back as they are. A String gets
	 * exactly the treatment getString gives it.
	 */
	private Object fix(Object o) {
		return o instanceof String ? fix((String) o) : o;
	}

	/**
	 * Cursor movement is forwarded directly. The row position lives only in the wrapped set, so
	 * the wrapper needs no resync after moving.
	 */
	public boolean absolute(int i) throws SQLException { return rs.absolute(i); }
	public void afterLast() throws SQLException { rs.afterLast(); }
	public void beforeFirst() throws SQLException { rs.beforeFirst(); }
	public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
	public void clearWarnings() throws SQLException { rs.clearWarnings(); }
	/**
	 * Closes the driver set itself. The wrapper keeps nothing else to release.
	 */
	public void close() throws SQLException { rs.close(); }
	public void deleteRow() throws SQLException { rs.deleteRow(); }
	/**
	 * Column lookup is by the wrapped set's column labels.
	 */
	public int findColumn(String c) throws SQLException { return rs.findColumn(c); }
	public boolean first() throws SQLException { return rs.first(); }
	/**
	 * Array, stream, Blob and byte readers return the driver's values unchanged. Compressed text
	 * read as bytes keeps its prefix and compressed form.
	 */
	public Array getArray(String c) throws SQLException { return rs.getArray(c); }
	public Array getArray(int i) throws SQLException { return rs.getArray(i); }
	public InputStream getAsciiStream(String c) throws SQLException { return rs.getAsciiStream(c); }
	public InputStream getAsciiStream(int i) throws SQLException { return rs.getAsciiStream(i); }
	public BigDecimal getBigDecimal(String c) throws SQLException { return rs.getBigDecimal(c); }
	public BigDecimal getBigDecimal(String c, int x) throws SQLException { return rs.getBigDecimal(c, x); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return rs.getBigDecimal(i); }
	public BigDecimal getBigDecimal(int i, int x) throws SQLException { return rs.getBigDecimal(i, x); }
	public InputStream getBinaryStream(String c) throws SQLException { return rs.getBinaryStream(c); }
	public InputStream getBinaryStream(int i) throws SQLException { return rs.getBinaryStream(i); }
	public Blob getBlob(String c) throws SQLException { return rs.getBlob(c); }
	public Blob getBlob(int i) throws SQLException { return rs.getBlob(i); }
	public boolean getBoolean(String c) throws SQLException { return rs.getBoolean(c); }
	public boolean getBoolean(int i) throws SQLException { return rs.getBoolean(i); }
	public byte getByte(String c) throws SQLException { return rs.getByte(c); }
	public byte getByte(int i) throws SQLException { return rs.getByte(i); }
	public byte[] getBytes(String c) throws SQLException { return rs.getBytes(c); }
	public byte[] getBytes(int i) throws SQLException { return rs.getBytes(i); }
	/**
	 * Text read as a stream is neither decompressed nor converted, unlike getString on the same
	 * column.
	 */
	public Reader getCharacterStream(String c) throws SQLException { return rs.getCharacterStream(c); }
	public Reader getCharacterStream(int i) throws SQLException { return rs.getCharacterStream(i); }
	/**
	 * A Clob is handed out as the driver's object, so its text also skips fix.
	 */
	public Clob getClob(String c) throws SQLException { return rs.getClob(c); }
	public Clob getClob(int i) throws SQLException { return rs.getClob(i); }
	/**
	 * Cursor settings such as concurrency, cursor name, fetch size and holdability are read from
	 * the wrapped set.
	 */
	public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
	public String getCursorName() throws SQLException { return rs.getCursorName(); }
	/**
	 * Date readers forward directly. With a Calendar argument, time-zone handling is left to the
	 * driver.
	 */
	public Date getDate(String c) throws SQLException { return rs.getDate(c); }
	public Date getDate(String c, Calendar x) throws SQLException { return rs.getDate(c, x); }
	public Date getDate(int i) throws SQLException { return rs.getDate(i); }
	public Date getDate(int i, Calendar x) throws SQLException { return rs.getDate(i, x); }
	/**
	 * Numeric readers forward directly. They see the stored column value, never the output of fix.
	 */
	public double getDouble(String c) throws SQLException { return rs.getDouble(c); }
	public double getDouble(int i) throws SQLException { return rs.getDouble(i); }
	public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return rs.getFetchSize(); }
	public float getFloat(String c) throws SQLException { return rs.getFloat(c); }
	public float getFloat(int i) throws SQLException { return rs.getFloat(i); }
	public int getHoldability() throws SQLException { return rs.getHoldability(); }
	public int getInt(String c) throws SQLException { return rs.getInt(c); }
	public int getInt(int i) throws SQLException { return rs.getInt(i); }
	public long getLong(String c) throws SQLException { return rs.getLong(c); }
	public long getLong(int i) throws SQLException { return rs.getLong(i); }
	/**
	 * Column names and types come from the wrapped set's metadata. The wrapper adds no columns and
	 * renames none.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
	/**
	 * Character streams from national-character columns also bypass fix.
	 */
	public Reader getNCharacterStream(String c) throws SQLException { return rs.getNCharacterStream(c); }
	public Reader getNCharacterStream(int i) throws SQLException { return rs.getNCharacterStream(i); }
	public NClob getNClob(String c) throws SQLException { return rs.getNClob(c); }
	public NClob getNClob(int i) throws SQLException { return rs.getNClob(i); }
	/**
	 * Only this national-character reader, with its index twin, goes through fix.
	 */
	public String getNString(String c) throws SQLException { return fix(rs.getNString(c)); }
	public String getNString(int i) throws SQLException { return fix(rs.getNString(i)); }
	/**
	 * Converted only when the driver returns a String for the column.
	 */
	public Object getObject(String c) throws SQLException { return fix(rs.getObject(c)); }
	/**
	 * Even when x is String.class, the value skips fix, so decompression needs getString or the
	 * one-argument getObject.
	 */
	public <T> T getObject(String c, Class<T> x) throws SQLException { return rs.getObject(c, x); }
	/**
	 * The type-map form also returns the driver's value without fix.
	 */
	public Object getObject(String c, Map<String, Class<?>> x) throws SQLException { return rs.getObject(c, x); }
	public Object getObject(int i) throws SQLException { return fix(rs.getObject(i)); }
	public <T> T getObject(int i, Class<T> x) throws SQLException { return rs.getObject(i, x); }
	public Object getObject(int i, Map<String, Class<?>> x) throws SQLException { return rs.getObject(i, x); }
	public Ref getRef(String c) throws SQLException { return rs.getRef(c); }
	public Ref getRef(int i) throws SQLException { return rs.getRef(i); }
	public int getRow() throws SQLException { return rs.getRow(); }
	public RowId getRowId(String c) throws SQLException { return rs.getRowId(c); }
	public RowId getRowId(int i) throws SQLException { return rs.getRowId(i); }
	public SQLXML getSQLXML(String c) throws SQLException { return rs.getSQLXML(c); }
	public SQLXML getSQLXML(int i) throws SQLException { return rs.getSQLXML(i); }
	public short getShort(String c) throws SQLException { return rs.getShort(c); }
	public short getShort(int i) throws SQLException { return rs.getShort(i); }
	/**
	 * Returns the driver's Statement, so asking that statement for its result set yields the
	 * unwrapped set.
	 */
	public Statement getStatement() throws SQLException { return rs.getStatement(); }
	/**
	 * Main text reader: each call decompresses and converts again, so reading a column twice
	 * repeats the work.
	 */
	public String getString(String c) throws SQLException { return fix(rs.getString(c)); }
	public String getString(int i) throws SQLException { return fix(rs.getString(i)); }
	/**
	 * Time and timestamp readers forward directly, with any Calendar passed on unchanged.
	 */
	public Time getTime(String c) throws SQLException { return rs.getTime(c); }
	public Time getTime(String c, Calendar x) throws SQLException { return rs.getTime(c, x); }
	public Time getTime(int i) throws SQLException { return rs.getTime(i); }
	public Time getTime(int i, Calendar x) throws SQLException { return rs.getTime(i, x); }
	public Timestamp getTimestamp(String c) throws SQLException { return rs.getTimestamp(c); }
	public Timestamp getTimestamp(String c, Calendar x) throws SQLException { return rs.getTimestamp(c, x); }
	public Timestamp getTimestamp(int i) throws SQLException { return rs.getTimestamp(i); }
	public Timestamp getTimestamp(int i, Calendar x) throws SQLException { return rs.getTimestamp(i, x); }
	public int getType() throws SQLException { return rs.getType(); }
	/**
	 * URL values are built by the driver from the stored text, without fix.
	 */
	public URL getURL(String c) throws SQLException { return rs.getURL(c); }
	public URL getURL(int i) throws SQLException { return rs.getURL(i); }
	/**
	 * The legacy Unicode stream is forwarded too, skipping fix.
	 */
	public InputStream getUnicodeStream(String c) throws SQLException { return rs.getUnicodeStream(c); }
	public InputStream getUnicodeStream(int i) throws SQLException { return rs.getUnicodeStream(i); }
	/**
	 * Warnings belong to the wrapped set. clearWarnings above clears them there.
	 */
	public SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
	/**
	 * Row changes, including insert, delete, refresh and the insert-row moves, act on the wrapped
	 * set's current row.
	 */
	public void insertRow() throws SQLException { rs.insertRow(); }
	public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
	public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
	public boolean isClosed() throws SQLException { return rs.isClosed(); }
	public boolean isFirst() throws SQLException { return rs.isFirst(); }
	public boolean isLast() throws SQLException { return rs.isLast(); }
	/**
	 * Wrapper queries are answered by the wrapped set. Objects obtained through unwrap are the
	 * driver's and skip fix.
	 */
	public boolean isWrapperFor(Class<?> x) throws SQLException { return rs.isWrapperFor(x); }
	public boolean last() throws SQLException { return rs.last(); }
	public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
	public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
	/**
	 * Moves the wrapped cursor. Values from the new row pass through fix when read by the text
	 * getters.
	 */
	public boolean next() throws SQLException { return rs.next(); }
	public boolean previous() throws SQLException { return rs.previous(); }
	public void refreshRow() throws SQLException { rs.refreshRow(); }
	public boolean relative(int i) throws SQLException { return rs.relative(i); }
	public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
	public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
	public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
	/**
	 * Fetch direction and size are hints stored on the wrapped set.
	 */
	public void setFetchDirection(int i) throws SQLException { rs.setFetchDirection(i); }
	public void setFetchSize(int i) throws SQLException { rs.setFetchSize(i); }
	public <T> T unwrap(Class<T> x) throws SQLException { return rs.unwrap(x); }
	/**
	 * Update methods write values exactly as given. No compression or charset conversion is
	 * applied on the way in.
	 */
	public void updateArray(String c, Array x) throws SQLException { rs.updateArray(c, x); }
	public void updateArray(int i, Array x) throws SQLException { rs.updateArray(i, x); }
	public void updateAsciiStream(String c, InputStream x) throws SQLException { rs.updateAsciiStream(c, x); }
	public void updateAsciiStream(String c, InputStream x, int y) throws SQLException { rs.updateAsciiStream(c, x, y); }
	public void updateAsciiStream(String c, InputStream x, long y) throws SQLException { rs.updateAsciiStream(c, x, y); }
	public void updateAsciiStream(int i, InputStream x) throws SQLException { rs.updateAsciiStream(i, x); }
	public void updateAsciiStream(int i, InputStream x, int y) throws SQLException { rs.updateAsciiStream(i, x, y); }
	public void updateAsciiStream(int i, InputStream x, long y) throws SQLException { rs.updateAsciiStream(i, x, y); }
	public void updateBigDecimal(String c, BigDecimal x) throws SQLException { rs.updateBigDecimal(c, x); }
	public void updateBigDecimal(int i, BigDecimal x) throws SQLException { rs.updateBigDecimal(i, x); }
	public void updateBinaryStream(String c, InputStream x) throws SQLException { rs.updateBinaryStream(c, x); }
	public void updateBinaryStream(String c, InputStream x, int y) throws SQLException { rs.updateBinaryStream(c, x, y); }
	public void updateBinaryStream(String c, InputStream x, long y) throws SQLException { rs.updateBinaryStream(c, x, y); }
	public void updateBinaryStream(int i, InputStream x) throws SQLException { rs.updateBinaryStream(i, x); }
	public void updateBinaryStream(int i, InputStream x, int y) throws SQLException { rs.updateBinaryStream(i, x, y); }
	public void updateBinaryStream(int i, InputStream x, long y) throws SQLException { rs.updateBinaryStream(i, x, y); }
	public void updateBlob(String c, Blob x) throws SQLException { rs.updateBlob(c, x); }
	public void updateBlob(String c, InputStream x) throws SQLException { rs.updateBlob(c, x); }
	public void updateBlob(String c, InputStream x, long y) throws SQLException { rs.updateBlob(c, x, y); }
	public void updateBlob(int i, Blob x) throws SQLException { rs.updateBlob(i, x); }
	public void updateBlob(int i, InputStream x) throws SQLException { rs.updateBlob(i, x); }
	public void updateBlob(int i, InputStream x, long y) throws SQLException { rs.updateBlob(i, x, y); }
	public void updateBoolean(String c, boolean x) throws SQLException { rs.updateBoolean(c, x); }
	public void updateBoolean(int i, boolean x) throws SQLException { rs.updateBoolean(i, x); }
	public void updateByte(String c, byte x) throws SQLException { rs.updateByte(c, x); }
	public void updateByte(int i, byte x) throws SQLException { rs.updateByte(i, x); }
	public void updateBytes(String c, byte[] x) throws SQLException { rs.updateBytes(c, x); }
	public void updateBytes(int i, byte[] x) throws SQLException { rs.updateBytes(i, x); }
	/**
	 * Character-stream updates pass the Reader to the driver unchanged.
	 */
	public void updateCharacterStream(String c, Reader x) throws SQLException { rs.updateCharacterStream(c, x); }
	public void updateCharacterStream(String c, Reader x, int y) throws SQLException { rs.updateCharacterStream(c, x, y); }
	public void updateCharacterStream(String c, Reader x, long y) throws SQLException { rs.updateCharacterStream(c, x, y); }
	public void updateCharacterStream(int i, Reader x) throws SQLException { rs.updateCharacterStream(i, x); }
	public void updateCharacterStream(int i, Reader x, int y) throws SQLException { rs.updateCharacterStream(i, x, y); }
	public void updateCharacterStream(int i, Reader x, long y) throws SQLException { rs.updateCharacterStream(i, x, y); }
	public void updateClob(String c, Clob x) throws SQLException { rs.updateClob(c, x); }
	public void updateClob(String c, Reader x) throws SQLException { rs.updateClob(c, x); }
	public void updateClob(String c, Reader x, long y) throws SQLException { rs.updateClob(c, x, y); }
	public void updateClob(int i, Clob x) throws SQLException { rs.updateClob(i, x); }
	public void updateClob(int i, Reader x) throws SQLException { rs.updateClob(i, x); }
	public void updateClob(int i, Reader x, long y) throws SQLException { rs.updateClob(i, x, y); }
	public void updateDate(String c, Date x) throws SQLException { rs.updateDate(c, x); }
	public void updateDate(int i, Date x) throws SQLException { rs.updateDate(i, x); }
	public void updateDouble(String c, double x) throws SQLException { rs.updateDouble(c, x); }
	public void updateDouble(int i, double x) throws SQLException { rs.updateDouble(i, x); }
	public void updateFloat(String c, float x) throws SQLException { rs.updateFloat(c, x); }
	public void updateFloat(int i, float x) throws SQLException { rs.updateFloat(i, x); }
	public void updateInt(String c, int x) throws SQLException { rs.updateInt(c, x); }
	public void updateInt(int i, int x) throws SQLException { rs.updateInt(i, x); }
	public void updateLong(String c, long x) throws SQLException { rs.updateLong(c, x); }
	public void updateLong(int i, long x) throws SQLException { rs.updateLong(i, x); }
	public void updateNCharacterStream(String c, Reader x) throws SQLException { rs.updateNCharacterStream(c, x); }
	public void updateNCharacterStream(String c, Reader x, long y) throws SQLException { rs.updateNCharacterStream(c, x, y); }
	public void updateNCharacterStream(int i, Reader x) throws SQLException { rs.updateNCharacterStream(i, x); }
	public void updateNCharacterStream(int i, Reader x, long y) throws SQLException { rs.updateNCharacterStream(i, x, y); }
	public void updateNClob(String c, NClob x) throws SQLException { rs.updateNClob(c, x); }
	public void updateNClob(String c, Reader x) throws SQLException { rs.updateNClob(c, x); }
	public void updateNClob(String c, Reader x, long y) throws SQLException { rs.updateNClob(c, x, y); }
	public void updateNClob(int i, NClob x) throws SQLException { rs.updateNClob(i, x); }
	public void updateNClob(int i, Reader x) throws SQLException { rs.updateNClob(i, x); }
	public void updateNClob(int i, Reader x, long y) throws SQLException { rs.updateNClob(i, x, y); }
	/**
	 * A national-character string written here is not encoded the reverse way, unlike getNString,
	 * which converts on the way out.
	 */
	public void updateNString(String c, String x) throws SQLException { rs.updateNString(c, x); }
	public void updateNString(int i, String x) throws SQLException { rs.updateNString(i, x); }
	public void updateNull(String c) throws SQLException { rs.updateNull(c); }
	public void updateNull(int i) throws SQLException { rs.updateNull(i); }
	public void updateObject(String c, Object x) throws SQLException { rs.updateObject(c, x); }
	public void updateObject(String c, Object x, int y) throws SQLException { rs.updateObject(c, x, y); }
	public void updateObject(int i, Object x) throws SQLException { rs.updateObject(i, x); }
	public void updateObject(int i, Object x, int y) throws SQLException { rs.updateObject(i, x, y); }
	public void updateRef(String c, Ref x) throws SQLException { rs.updateRef(c, x); }
	public void updateRef(int i, Ref x) throws SQLException { rs.updateRef(i, x); }
	/**
	 * Sends the pending column updates of the current row to the wrapped set.
	 */
	public void updateRow() throws SQLException { rs.updateRow(); }
	public void updateRowId(String c, RowId x) throws SQLException { rs.updateRowId(c, x); }
	public void updateRowId(int i, RowId x) throws SQLException { rs.updateRowId(i, x); }
	public void updateSQLXML(String c, SQLXML x) throws SQLException { rs.updateSQLXML(c, x); }
	public void updateSQLXML(int i, SQLXML x) throws SQLException { rs.updateSQLXML(i, x); }
	public void updateShort(String c, short x) throws SQLException { rs.updateShort(c, x); }
	public void updateShort(int i, short x) throws SQLException { rs.updateShort(i, x); }
	/**
	 * Text written here is stored as given. Reading it back with getString still runs fix on it.
	 */
	public void updateString(String c, String x) throws SQLException { rs.updateString(c, x); }
	public void updateString(int i, String x) throws SQLException { rs.updateString(i, x); }
	public void updateTime(String c, Time x) throws SQLException { rs.updateTime(c, x); }
	public void updateTime(int i, Time x) throws SQLException { rs.updateTime(i, x); }
	public void updateTimestamp(String c, Timestamp x) throws SQLException { rs.updateTimestamp(c, x); }
	public void updateTimestamp(int i, Timestamp x) throws SQLException { rs.updateTimestamp(i, x); }
	/**
	 * Reports on the last column the wrapped set read. fix reads no column, so the answer still
	 * matches after getString.
	 */
	public boolean wasNull() throws SQLException { return rs.wasNull(); }
}

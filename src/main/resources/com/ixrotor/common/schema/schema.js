/* Schema ids: SchemaServlet appends SERVLET_URL, ATTR_NAME_PREFIX and PARAM_SCHEMA_ID to this object. */
var SchemaUtils = {};

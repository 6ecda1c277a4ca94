/*
 * Holds one resource record as a mutable bean that ResDao fills from and writes back to the t_res
 * table. Yes/no style attributes are kept as int values rather than booleans. The constructor
 * gives most reference fields a non-null starting value and stamps the object with its creation
 * time. A few fields are left at Java defaults, so they read as null or 0 until a setter runs:
 * resCreateDate, resFatherName and privilege.
 */
package com.ixbeto.mis2.sysmanage.resmanage.domain;

/**
 * 资源实体类
 */
public class ResInfo{
    /**
     * Stays 0 until set. ResDao.updateResInfo puts this value into its WHERE clause, so it picks
     * the row that gets updated.
     */
    private int resID = 0;    /** 资源ID */
    private int resOrder = 0;	   /** 排序号码 */
    /**
     * When a resource is saved, this id is the one to pass to ResDao.getResGradePath to build the
     * resource's ancestor path.
     */
    private int resFatherID = 0;	/** 父资源ID */
    private int resType = 0;		/** 类型 */
    private String resName = "";	    /** 名称 */
    private String resDes = "";		/** 说明 */
    private String resPath = "";	    /** 路径 */
	/**
	 * Has no initializer, but the constructor sets it to an empty string. It is null only if a
	 * caller sets null explicitly.
	 */
	private String resHaspostil ; /**   批注内容*/
    /**
     * This flag and the int fields below it default to 0. ResDao reads and writes them as plain
     * ints without checking their range.
     */
    private int resIsAbsolute = 0; 	    //是否绝对路径
    private int resIsLeaf = 0;	    //是否叶子
    private int resIsMenu = 0;	    //是否顶层菜单
    private String resCreator = ""; //创建者
    private int resIsEncodePath = 0; //是否编码路径
    private int resHasArg = 0;          //是否带参数
    private int resShowLeaf = 0;		//是否ResLeaf
    private String resUrlTarget = "";		//url放到哪个frame
    private int isysBack = 0;		//是否备份
    private String ssysBack = "";		//备份内容
    private String comQryTime = "";		//数据才为更新时间
    /**
     * Defaults to 1, unlike the other int flags. A fresh object therefore carries status 1 unless
     * a setter or getResInfoVO changes it.
     */
    private int sysStatu = 1;		//记录状态 1,0，默认为1
    private int resappointResID=0;
    /**
     * Comma-separated ancestor ids, in the format that ResDao.getResGradePath builds. For example,
     * a father id 12 whose own path is "1,5" gives "1,5,12".
     */
    private String resGradePath="";
    /**
     * Defaults to 1, so a new resource counts as inheriting until this is set to 0.
     */
    private int resIsInherit=1;
    /**
     * Neither an initializer nor the constructor sets this, so it stays null. resModifyDate and
     * resModifyuser, by contrast, start as empty strings.
     */
    private String resCreateDate;
 	private String resModifyDate;
 	private String resModifyuser;
    /**
     * Defaults to 0. ResDao neither loads nor stores it, so any value here lives only in memory.
     */
    private int privilege;//权限
    private int resOpenWith=0;//打开方式
    /**
     * Starts as null, and ResDao.getResInfoVO never fills it. It has a value only if a caller sets
     * it.
     */
    private String resFatherName;

    
    public String getResFatherName() {
		return resFatherName;
	}

	public void setResFatherName(String resFatherName) {
		this.resFatherName = resFatherName;
	}

    //资源字段名称
    private String resAlias;
    //资源所属值域
    private int resDomainID;
    
    private String resServerPath;//服务器路径
    private String resJson;//json格式

    private String resInfoStr;  //备用，字符型
    private int resInfoInt;     //备用，整型 
    /**
     * Set by the constructor, not by the database load. A loaded object therefore holds the time
     * it was created in memory.
     */
    private java.sql.Timestamp resUpdateTime;//更新时间

    
    
public String getResAlias() {
		return resAlias;
	}

	public void setResAlias(String resAlias) {
		this.resAlias = resAlias;
	}

	public int getResDomainID() {
		return resDomainID;
	}

	public void setResDomainID(int resDomainID) {
		this.resDomainID = resDomainID;
	}

	/**
	 * Starting values set here: empty strings for the postil, alias, modify user, modify date,
	 * server path, JSON and spare string fields; 0 for the open-with, domain and spare int fields.
	 * Getters for these fields return non-null values unless a setter stores null.
	 */
	public ResInfo() {  
    	this.resHaspostil = "";
    	this.resOpenWith = 0;
    	this.resAlias = "";
    	this.resDomainID = 0;
    	this.resModifyuser="";
    	this.resModifyDate="";
    	this.resServerPath = "";
    	this.resJson = "";
    	this.resInfoStr = "";
    	this.resInfoInt = 0; 
    	// Uses the current time in milliseconds. getResInfoVO does not overwrite it, so it
    	// reflects when the object was built.
    	this.resUpdateTime = new java.sql.Timestamp(System.currentTimeMillis());
    	
    }
	/**	获得资源ID	*/
	public int getResID(){return resID;}
	/**	设置资源ID		*/
	public void setResID(int i){resID=i;}
	/**	获得排序号码	*/
	public int getResOrder(){return resOrder;}
	/**	设置排序号码，默认	*/
	public void setResOrder(int i){resOrder=i;}
	/**	获得父资源ID	*/
	public int getResFatherID(){return resFatherID;}
	/**	设置父资源ID		*/
	public void setResFatherID(int i){resFatherID=i;}
	/**	获得类型	*/
	public int getResType(){return resType;}
	/**	设置类型，默认	 */
	public void setResType( int i ){resType=i;}
	/**	获得名称	*/
	public String getResName(){return resName;}
	/**	设置名称	*/
	public void setResName(String str){resName=str;}
	/**	获得说明	*/
	public String getResDes(){return resDes;}
	/**	设置说明	*/
	public void setResDes(String str){resDes=str;}
	/**	获得路径	*/
	public String getResPath(){return resPath;}
	/**	设置路径	*/
	public void setResPath(String str){resPath=str;}
	/**	是否绝对路径	*/
	public int getResIsAbsolute(){return resIsAbsolute;}
	/**	设置IsAbsolute	*/
	public void setResIsAbsolute(int i){resIsAbsolute=i;}
	/**	是否叶子结点，默认	*/
	public int getResIsLeaf(){return resIsLeaf;}
	/**	是否叶子结点，默认	*/
	public void setResIsLeaf(int i){resIsLeaf=i;}
	/**	是否顶层菜单	*/
	public int getResIsMenu(){return resIsMenu;}
	/**	设置是否顶层菜单	默认	*/
	public void setResIsMenu( int i){resIsMenu=i;}
	/**	获得创建者	*/
	public String getResCreator(){return resCreator;}
	/**	设置创建者	*/
	public void setResCreator(String str){resCreator=str;}
	/**	获得IsEncodePath	*/
	public int getResIsEncodePath(){return resIsEncodePath;}
	/**	设置IsEncodePath，默认	*/
	public void setResIsEncodePath(int i){resIsEncodePath=i;}
	/**	是否带参数	*/
	public int getResHasArg(){return resHasArg;}
	/**	设置是否带参数，默认	*/
	public void setResHasArg( int i){resHasArg=i;}
	/**	是否ResLeaf结点，默认	*/
	public int getResShowLeaf(){return resShowLeaf;}
	/**	设置是否ResLeaf结点，默认	*/
	public void setResShowLeaf( int i){resShowLeaf=i;}
	/**	url放到哪个frame	*/
	public String getResUrlTarget(){return resUrlTarget;}
	/**	url放到哪个frame，默认 */
	public void setResUrlTarget(String str){resUrlTarget=str;}	
	/**	已经被备份	*/
	public int getIsysBack(){return isysBack;}
	/**	设置是否备份，默认	*/
	public void setIsysBack(int i){isysBack=i;}
	/**	备份信息	*/
	public String getSsysBack(){return ssysBack;}
	/**	备份信息	*/
	public void setSsysBack(String str){ssysBack=str;}	
	/**	数据才为的更新时间	*/
	public String getComQryTime(){return comQryTime;}
	/**	数据才为的更新时间	*/
	public void setComQryTime(String str){comQryTime=str;}	
	/**	当前记录在没有改动过的情况的状态，默认为1	*/
	public int getSysStatu(){return sysStatu;}
	/**	当前记录在没有改动过的情况的状态，默认为1	*/
	public void setSysStatu(int i){sysStatu=i;}	
	public int getResappointResID() {
		return resappointResID;
	}
	public void setResappointResID(int resappointResID) {
		this.resappointResID = resappointResID;
	}
	public String getResGradePath() {
		return resGradePath;
	}
	public void setResGradePath(String resGradePath) {
		this.resGradePath = resGradePath;
	}	
	//是否继承的标识位 0不继承 1继承 默认是1
	public int getResIsInherit() {
		return resIsInherit;
	}
	public void setResIsInherit(int resIsInherit) {
		this.resIsInherit = resIsInherit;
	}
	public String getResHaspostil(){return resHaspostil;}
	public void setResHaspostil(String resHaspostil){this.resHaspostil=resHaspostil;}
	public String getResCreateDate() {
		return resCreateDate;
	}
	public void setResCreateDate(String resCreateDate) {
		this.resCreateDate = resCreateDate;
	}
	public String getResModifyDate() {
		return resModifyDate;
	}
	public void setResModifyDate(String resModifyDate) {
		this.resModifyDate = resModifyDate;
	}
	public String getResModifyuser() {
		return resModifyuser;
	}
	public void setResModifyuser(String resModifyuser) {
		this.resModifyuser = resModifyuser;
	}	
	public int getPrivilege() {
		return privilege;
	}
	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}
	
	//打开方式
	public int getResOpenWith() {
		return resOpenWith;
	}
	public void setResOpenWith(int resOpenWith) {
		this.resOpenWith = resOpenWith;
	}

	public String getResServerPath() {
		return resServerPath;
	}

	public void setResServerPath(String resServerPath) {
		this.resServerPath = resServerPath;
	}

	public String getResJson() {
		return resJson;
	}

	public void setResJson(String resJson) {
		this.resJson = resJson;
	}

	public String getResInfoStr() {
		return resInfoStr;
	}

	public void setResInfoStr(String resInfoStr) {
		this.resInfoStr = resInfoStr;
	}

	public int getResInfoInt() {
		return resInfoInt;
	}

	public void setResInfoInt(int resInfoInt) {
		this.resInfoInt = resInfoInt;
	}

	public java.sql.Timestamp getResUpdateTime() {
		return resUpdateTime;
	}

	public void setResUpdateTime(java.sql.Timestamp resUpdateTime) {
		this.resUpdateTime = resUpdateTime;
	}

    
}

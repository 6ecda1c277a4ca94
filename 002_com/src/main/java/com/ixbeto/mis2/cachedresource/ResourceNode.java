/*
 * Builds one node of a resource tree from cached resource data and produces its filtered, ordered
 * children for a given user context. The six-argument constructor stores the user context and
 * display settings, fills the node's attributes from the cache through init, then picks a filter.
 * init also works out whether the node inherits, by walking ancestor ids, and whether it counts as
 * empty, by scanning its children under the display mode. childrenResourceList looks up child ids
 * in the resource index and builds a child node for each with the same context. It then passes the
 * children and a parameter map to the filter and returns them with type 256 entries (folders)
 * first, each group ascending by order. Equality and hashing use only the id.
 */
package com.ixbeto.mis2.cachedresource;

import com.ixbeto.mis2.cachedresource.interfaces.IResourceFilter;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.mis2.resourcetree.ResourceCacheOperator;
import com.ixrotor.mis2.resourcetree.ResourceIndex;
import com.ixrotor.mis2.resourcetree.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源节点
 */
public class ResourceNode implements Comparable<ResourceNode>{
    
    /**
     * Read from configuration whenever any node is created, including through the no-argument
     * constructor; Integer.parseInt throws NumberFormatException if the property is absent or not
     * numeric. The six-argument constructor then overwrites it.
     */
    private int display=Integer.parseInt(ReadConfInfo.getPropery("conf_showResource"));//资源显示方式

    /**
     * Consulted by getEmptyValue only when display is 2, and handed to the filter when non-null.
     */
    private List<Integer> resourceTypes=null;
    
    
    private int id;

    private String name;

    private int type;

    private int order;

    private boolean inherited;
    
    private int privtype;//权限类型
    
    private boolean noPrivtype;
    
    private boolean empty;

    private String url;

    private String target;

    private int appointId;

    private int openWith;
    
    private String description;
    //创建人
    private String creator;
    //创建日期
    private String createDate;
    //最后修改日期
    private String modifyDate;
    //最后修改人
    private String modifyUser;
    //路径
    private String path;

    private int isEncodePath;

    private int hasArg;
    //对应服务器的访问路径
    private String serverPath;
    private String resJson;
    private String resInfoStr;
    private int resInfoInt;
    private java.sql.Timestamp resUpdateTime;
    
    private int fatherId;
    private int showLeaf;
    private int privValue;
    private String gradePath;
    private int iSysBack;
    
    private String staticfile_id;
    
    private String userId;
    
    private List<Integer> orgIdList;
    
    private List<Integer> roleIdList;
    
    /**
     * Each node creates its own cache operator, so every child or ancestor node built here gets a
     * separate instance.
     */
    private ResourceCacheOperator operator=new ResourceCacheOperator();
    
    private IResourceFilter filter=null;
    
    /**
     * Created lazily and kept between calls to childrenResourceList, so entries from an earlier
     * call or from setParamMap stay unless overwritten.
     */
    private Map paramMap=null;
    
    public ResourceNode(){
        
    }
    
    /**
     * Does not call init, so apart from id and the user context, attributes keep their defaults
     * and display keeps the configured value.
     */
    public ResourceNode(int id,String userId,List<Integer> orgIdList,List<Integer> roleIdList){
        this.id=id;
        this.userId=userId;
        this.orgIdList=orgIdList;//得到用户组织及用户适合岗位
        this.roleIdList=roleIdList;
        // A configured class name is loaded and created through its no-argument constructor. A
        // blank or missing name, or any failure to load, instantiate or cast, falls back to
        // GezResourceFilter.
        String filterClass=ReadConfInfo.getPropery("conf_resourceFilter");
        if(filterClass!=null && !filterClass.trim().equals("")){
            try {
                filter=(IResourceFilter) Class.forName(filterClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                filter=new GezResourceFilter();
            }
        }else{
            filter=new GezResourceFilter();
        }
    }
    
    /**
     * 根据缓存中的资源信息构造节点
     * <p/>
     * @param display 资源显示方式
     * @param resourceTypes 显示方式为2时参与判断的资源类型
     */
    public ResourceNode(int id,String userId,List<Integer> orgIdList,List<Integer> roleIdList,int display,List<Integer> resourceTypes){
        this.id=id;
        this.userId=userId;
        this.orgIdList=orgIdList;//得到用户组织及用户适合岗位
        this.roleIdList=roleIdList;
        this.display = display;
        this.resourceTypes = resourceTypes;
        // Reset to 0 for every node built from the cache, because init does not set it.
        this.iSysBack = 0;
        
        // display and resourceTypes must already be assigned here, because init uses them for the
        // empty check and passes them to every ancestor node it builds.
        init(id);
        
        String filterClass=ReadConfInfo.getPropery("conf_resourceFilter");
        if(filterClass!=null && !filterClass.trim().equals("")){
            try {
                filter=(IResourceFilter) Class.forName(filterClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                filter=new GezResourceFilter();
            }
        }else{
            filter=new GezResourceFilter();
        }
    }
    
    //根据缓存中的资源信息初始化节点属性
    private void init(int id){
    	// The cache is keyed by the id as a string; when nothing is found, every attribute stays
    	// at its default, including inherited and empty as false.
    	ResourceInfo resInfo=operator.getResource(id+"");
    	if(resInfo==null){
    		return;
    	}
    	// Replaces the requested id with the id stored in the cached record.
    	this.setId(resInfo.getResId());
        this.setName(resInfo.getResName());
        this.setType(resInfo.getResType());
        this.setInherited(getInheritedValue(resInfo));
        // url and path are both taken from the same resource path value.
        this.setUrl(resInfo.getResPath());
        
        this.setTarget(resInfo.getResUrlTarget());
        this.setAppointId(resInfo.getResAppointresId());
        this.setOpenWith(resInfo.getResOpenWith());
        this.setOrder(resInfo.getResOrder());
        this.setEmpty(getEmptyValue(resInfo));
        
        this.setDescription(resInfo.getResDes());
        this.setCreator(resInfo.getResCreator());
        this.setCreateDate(resInfo.getResCreateDate());
        this.setModifyUser(resInfo.getResModifyUser());
        this.setModifyDate(resInfo.getResModifyDate());
        this.setPath(resInfo.getResPath());
        this.setIsEncodePath(resInfo.getResIsEncodePath());
        this.setHasArg(resInfo.getResHasArg());
        this.setServerPath(resInfo.getResServerPath());
        this.setFatherId(resInfo.getResFatherId());
        this.setShowLeaf(resInfo.getResShowLeaf());
        this.setGradePath(resInfo.getResGradePath());
        this.setStaticfile_id(resInfo.getStaticfile_id());   
        
        this.setResJson(resInfo.getResJson());
        this.setResInfoStr(resInfo.getResInfoStr());
        this.setResInfoInt(resInfo.getResInfoInt());
        this.setResUpdateTime(resInfo.getResUpdateTime());
    }
    
    /**
     * 得到过滤并排序后的子资源节点
     * 顺序：目录在前，其余节点在后
     * <p/>
     * @return
     */
    public List<ResourceNode> childrenResourceList(){
        //查询当前id对应的所有子资源id
        List<Integer> childrenResourceIds=getAllChildrenResourceIdList(id);
           
        // Each child is built with the full constructor, so every child repeats the cache lookup,
        // its own empty scan and its own ancestor walk.
        List<ResourceNode> childrenList=getChildrenResourceListById(childrenResourceIds);
        //组装过滤参数
        if(paramMap==null){
            paramMap=new HashMap();
        }
        
        // userId is added only when it is not blank, so a blank id leaves any value from an
        // earlier call in the map.
        if(userId!=null && !"".equals(userId.trim())){
        	paramMap.put("userId",userId);
        }
        if(orgIdList!=null){
            paramMap.put("orgIdList",orgIdList);
        }
        if(roleIdList!=null){
        	paramMap.put("roleIdList",roleIdList);
        }
        
        if(null != resourceTypes){
            paramMap.put("resourceTypes", resourceTypes);
        }
        paramMap.put("display", display);
        // Passes this node so the filter can judge the children against their parent.
        paramMap.put("parentNode", this);
        // The filter may return a different list; sort treats a null result as an empty list.
        childrenList=filter.filter(childrenList,paramMap);

        //目录在前，各部分按order排序
        childrenList = sort(childrenList);
        
        return childrenList;
    }
    
    /**
     * 目录排在最前
     * <p/>
     * @param childrenList
     * @return
     */
    private List<ResourceNode> sort(List<ResourceNode> childrenList){
    	// Starts empty so that a null input gives an empty list instead of null.
    	List<ResourceNode> dirList = new ArrayList<ResourceNode>();
    	if(null != childrenList){
    		dirList = getResourceByType(childrenList,256);//获取所有文件夹的List
        	// removeAll matches through equals, which compares ids only, and it mutates the list
        	// the filter returned.
        	childrenList.removeAll(dirList);//删除所有文件夹的List
        	// Collections.sort is stable and uses compareTo, so folders with orders 3, 1, 2 become
        	// 1, 2, 3 and ties keep the filter's order.
        	Collections.sort(dirList);//目录优先、目录排序
        	Collections.sort(childrenList);//把其他节点按ResourceNode排序
        	dirList.addAll(childrenList);//连接成一个集合
    	}
    	return dirList;
    }
    
    /**
     * 获取指定类型的节点
     * <p/>
     * @return
     */
    private List<ResourceNode> getResourceByType(List<ResourceNode> childrenList,int type){
    	// Collects matching nodes in input order; a null list gives an empty result.
    	List<ResourceNode> result = new ArrayList<ResourceNode>();
    	if(null != childrenList){
    		for(ResourceNode resource:childrenList){
    			if(resource.getType()==type){
    				result.add(resource);
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * 根据id列表得到子资源节点列表
     * <p/>
     * @param idList
     * @return
     */
    private List<ResourceNode> getChildrenResourceListById(List<Integer> idList){
    	// Builds nodes in the same order as the ids held by the resource index.
    	List<ResourceNode> result = new ArrayList<ResourceNode>();
    	for(Integer id:idList){
    		result.add(new ResourceNode(id,userId,orgIdList,roleIdList,this.display,resourceTypes));
    	}
        return result;
    }
    
    private List<Integer> getAllChildrenResourceIdList(int id){
        List<Integer> result=null;
        // A missing index entry means the id has no children, so an unknown or leaf id yields an
        // empty list.
        ResourceIndex rIndex=operator.getResourceIndex(id+"");
        if(rIndex!=null){
        	result=rIndex.getResIDs();
        }else{
	        result=new ArrayList<Integer>(0);
        }
    	return result;
    }
    
    /**
     * Starts as empty and becomes false only when a child matches the display mode; any display
     * value other than 0, 1 or 2 leaves it true.
     */
    private boolean getEmptyValue(ResourceInfo resInfo){
        boolean flag=true;
        if(resInfo.getResType()!=256){
            flag=true;
        }
        List<Integer> childrenResourceIds=getAllChildrenResourceIdList(resInfo.getResId());
        // Mode 0 counts only folder children: with children of types 1 and 256, the node is not
        // empty.
        if(display==0){
           for(Integer childId:childrenResourceIds){
               ResourceInfo childResInfo=operator.getResource(childId+"");
               if(childResInfo.getResType()==256){
                   flag=false;
                   break;
               }
           }
        }else if(display==1){
        	// Mode 1 counts any child at all.
        	flag=childrenResourceIds.size()>0?false:true;
        }else if(display==2){
            // Mode 2 counts children whose type appears in resourceTypes.
            for(Integer childId:childrenResourceIds){
                ResourceInfo childResInfo=operator.getResource(childId+"");
                if(resourceTypes.contains(childResInfo.getResType())){
                    flag=false;
                    break;
                }
            }
        }
        return flag;
        
    }
    
    /**
     * A node inherits when its own flag is "1". Otherwise it inherits when any id in its
     * comma-separated grade path builds a node that inherits, and that node resolves its own grade
     * path the same way. For "1,5,9", nodes 1, 5 and 9 are built in turn, stopping at the first
     * that inherits. Ids that fail to parse or build are skipped silently.
     */
    private boolean getInheritedValue(ResourceInfo resInfo){
        boolean flag=false;
        if("1".equals(resInfo.getResIsInherit())){
            flag=true;
        }else{
            String gradePath=resInfo.getResGradePath();
            if(gradePath!=null && !"".equals(gradePath)){
                String[] gradeIds=gradePath.split(",");
                for(int i=0;i<gradeIds.length;i++){
                    try{
                        // Each ancestor is a full node, so this also runs that ancestor's empty
                        // scan and filter selection.
                        ResourceNode grade=new ResourceNode(Integer.parseInt(gradeIds[i]),userId,orgIdList,roleIdList,this.display,resourceTypes);
                        if(grade.isInherited()){
                            flag=true;
                            break;
                        }
                    }catch(Exception e){
                        
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns the id, matching equals, so hashed collections treat nodes with the same id as one.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain ResourceNode.
        if (getClass() != obj.getClass())
            return false;
        ResourceNode        other = (ResourceNode) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Produces id, name, type and privValue joined by commas, for example "7,Reports,256,0".
        return id+","+name+","+type+","+privValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getAppointId() {
        return appointId;
    }

    public void setAppointId(int appointId) {
        this.appointId = appointId;
    }

    public int getOpenWith() {
        return openWith;
    }

    public void setOpenWith(int openWith) {
        this.openWith = openWith;
    }

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

    /**
     * Orders ascending by the order field: order 2 compared with order 5 gives -3, so it sorts
     * first.
     */
    public int compareTo(ResourceNode o){
        return this.order-o.getOrder();
    }

	public int getPrivtype() {
		return privtype;
	}

	public void setPrivtype(int privtype) {
		this.privtype = privtype;
	}

	public boolean isNoPrivtype() {
		return noPrivtype;
	}

	public void setNoPrivtype(boolean noPrivtype) {
		this.noPrivtype = noPrivtype;
	}

    public List<Integer> getResourceTypes() {
        return resourceTypes;
    }

    public void setResourceTypes(List<Integer> resourceTypes) {
        this.resourceTypes = resourceTypes;
    }

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIsEncodePath() {
		return isEncodePath;
	}

	public void setIsEncodePath(int isEncodePath) {
		this.isEncodePath = isEncodePath;
	}

	public int getHasArg() {
		return hasArg;
	}

	public void setHasArg(int hasArg) {
		this.hasArg = hasArg;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public int getShowLeaf() {
		return showLeaf;
	}

	public void setShowLeaf(int showLeaf) {
		this.showLeaf = showLeaf;
	}

	public int getPrivValue() {
		return privValue;
	}

	public void setPrivValue(int privValue) {
		this.privValue = privValue;
	}

	public String getGradePath() {
		return gradePath;
	}

	public void setGradePath(String gradePath) {
		this.gradePath = gradePath;
	}

	public int getISysBack() {
		return iSysBack;
	}

	public void setISysBack(int sysBack) {
		iSysBack = sysBack;
	}

	/**
	 * Returns the map itself, so changes made by callers reach later filter calls.
	 */
	public Map getParamMap() {
		return paramMap;
	}

	/**
	 * A map given here is reused by childrenResourceList, which adds its entries to it before
	 * filtering.
	 */
	public void setParamMap(Map paramMap) {
		this.paramMap = paramMap;
	}

	public String getStaticfile_id() {
		return staticfile_id;
	}

	public void setStaticfile_id(String staticfile_id) {
		this.staticfile_id = staticfile_id;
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

package com.fendavik.userpreference;

import com.fendavik.exception.FendavikException;

import java.util.List;

/**
 * 改接口描述 用户样式偏好接口
 * 
 */
public interface Preference {
	/**
	 * 获取用户的指定偏好类型的偏好值，返回String
	 * 
	 * @param preferenceType偏好类型
	 * @return 指定偏好类型的偏好值，调用该方法时不传递nodePath参数，获取的偏好值json为完整json(即偏好值的节点路径相当于"/root")
	 * @throws FendavikException
	 */
	public String getPreference(String userId, String preferenceType, String nodePath, boolean isBigJson) throws FendavikException;

	/**
	 * 设置用户的指定偏好类型的偏好值，该方法与任意接口不进行比较，直接覆盖原有json
	 * 
	 * 传递进来的偏好json的格式为json数组
	 * ，正确的示例如下：[{'id':'test1','value':'item1'},{'id':'test2'
	 * ,'value':'item2'}]即binary有两个偏好节点，id分别为test1与test1，value分别为item1与item2。
	 * 若传递进来的数据格式不符合预定义的格式
	 * ，将无法存储至偏好设置key-value表中。需要注意的一点是，json中套json的情况，需要对里层的json进行字符串的拼接，在外层json进行转义。
	 * 即特定场景下，value的值可以为json字符串，偏好内容为空请设置为""，不要设置为null。
	 * 
	 * @param preferenceType偏好类型,该类型在系统中已被定义(即有默认的偏好json)，且分为二进制类型的偏好类型preferenceBlob与字符串类型的偏好类型preferenceJson两种
	 * @param addPreferenceStr偏好设置串，要给指定的节点串中添加的json串
	 * @param nodePath偏好类型，即添加偏好值的具体路径，模仿XPath的/id[position()="3"]或/binary/contact[position()="5"]以及直写属性值/6的写法
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean setPreference(String userId, String preferenceType, String nodePath, String preferenceJson, boolean isBigJson) throws FendavikException;

	/**
	 * 将指定的偏好json存储至指定节点串后的指定位置
	 * 
	 * @param preferenceType偏好类型
	 * @param addPreferenceStr偏好设置串，要给指定的节点串中添加的json串
	 * @param nodePath偏好类型，即添加偏好值的具体路径，模仿XPath的/id[position()="3"]或/binary/contact[position()="5"]以及直写属性值/6的写法
	 * @param position一组偏好数据中具体的位置，从0索引起，0代表第一个，null或者-1代表追加
	 * @param nodeSize 节点存储长度
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean addPreference(String userId, String preferenceType, String nodePath, int position, String addPreferenceStr, int nodeSize, boolean isBigJson)
			throws FendavikException;
	
	/**
	 * 将指定的偏好json存储至指定节点串后的指定位置
	 * 
	 * @param preferenceType偏好类型
	 * @param addPreferenceStr偏好设置串，要给指定的节点串中添加的json串
	 * @param nodePath偏好类型，即添加偏好值的具体路径，模仿XPath的/id[position()="3"]或/binary/contact[position()="5"]以及直写属性值/6的写法
	 * @param appendNum追加次数
	 * @param isBigJson 是否是大json
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean addPreferenceCount(String userId, String preferenceType, String nodePath, String addPreferenceStr, int appendNum, boolean isBigJson)
			throws FendavikException;

	/**
	 * 删除用户设置样式的偏好json，删除后，json制空，内容为null
	 * 
	 * @param preferenceType偏好类型,该类型已被定义，且分为不同的偏好种类
	 * @param nodePath偏好类型，即添加偏好值的具体路径，模仿XPath的/id[position()="3"]写法
	 * @param isBigJson 是否是大json
	 * 
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean removePreference(String userId, String preferenceType, String nodePath, boolean isBigJson) throws FendavikException;

	/**
	 * 删除用户设置样式的偏好json，删除后，json制空，内容为null
	 * 
	 * @param preferenceType偏好类型,该类型已被定义，且分为不同的偏好种类
	 * @param nodePath偏好类型，即添加偏好值的具体路径，模仿XPath的/id[position()="3"]或/binary/group[position()="3"]写法
	 * @param isBigJson 是否是大json
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean removeAllPreferences(String userId, String preferenceType, String nodePath, boolean isBigJson) throws FendavikException;

	/**
	 * 查询用户指定偏好类型的偏好节点的具体路径，作为Json返回
	 * 
	 * @param preferenceType偏好类型，该类型在系统中已被定义(即有默认的偏好json)，且分为二进制类型的偏好类型preferenceBlob与字符串类型的偏好类型preferenceJson两种
	 * @param json搜索偏好值的具体，模仿XPath的写法，string的json格式为{'id'： 'article'， 'paths' ：['tab：1'，'tab：3'] 
	 *             }，即 
	 * 'id' ： 要搜索的宿主的id号 
	 * 'paths' ： 要搜索的具体路径
	 * 
	 *             例如：/tab[name=${menu.name}]@active表示过滤出<tab>节点中name属性等于${menu.name}，
	 * 返回其active属性
	 * 
	 *             /tab[num&gt;5]@title表示过滤出<tab>节点中num属性值大于5的节点，
	 * 返回其title属性值
	 * 
	 *             /tab[num&lt;5]@data表示过滤出<tab>节点中num属性值小于5的节点，
	 * 返回其data属性值
	 * 
	 *             /tab@title将返回<tab>节点上的title属性值
	 * 
	 *             /tab将返回<tab>节点及其下的子节点， 可理解为可以给路径上的节点下的属性进行过滤，
	 * 然后返回 过滤后的节点下某一属性值，或者节点下的子树（不写@则返回子树）
	 * 
	 * @param nodePath一个父节点，将搜索json每个path是将该节点作为根
	 * @param isBigJson 是否是大json
	 * @return List<String>,返回过滤后的目标json列表
	 * @throws FendavikException
	 */
	public List<String> searchPreferences(String userId, String preferenceType, String nodePath, String json, boolean isBigJson) throws FendavikException;

	/**
	 * 设置用户设置指定偏好类型的偏好值
	 * 
	 * @param preferenceType偏好类型 指定偏好类型，这些偏好类型已写入系统
	 * @param preferenceJson 偏好值的完整json字符串，该json字符串的根为preferenceType
	 * @return boolean，该方法成功则返回true，否则返回false
	 * @throws FendavikException
	 */
	public boolean setPreference(String userId, String preferenceType, String preferenceJson) throws FendavikException;

	/**
	 * 获取用户所有的偏好值，返回String
	 * 
	 * @param preferenceType偏好类型
	 * @return 所有的用户偏好值，调用该方法偏好值json为完整json(即偏好值的节点路径相当于"/root")
	 */
	public String getPreference(String userId, String preferenceType);
}

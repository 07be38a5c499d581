// Stand-in for the host engine's cache: the global data kept in memory.
package BizAgi.Cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BizAgiCache
{
	private static final BizAgiCache instance = new BizAgiCache();
	private final Map<String, Object> globalData = new ConcurrentHashMap<String, Object>();

	public static BizAgiCache getInstance()
	{
		return instance;
	}

	public Object getGlobalData(String region, String key)
	{
		return globalData.get(region + "/" + key);
	}

	public void setGlobalData(String region, String key, Object value)
	{
		globalData.put(region + "/" + key, value);
	}
}

// Stand-in for the host engine's CCacheService: logs what the engine would do.
package BizAgi.Cache;

import org.apache.log4j.Logger;

public class CCacheService
{
	private static final Logger log = Logger.getLogger(CCacheService.class);

	private static final CCacheService instance = new CCacheService();

	public static CCacheService getCCacheServiceInstance()
	{
		return instance;
	}

	public void MonitorForExpirations()
	{
		log.info("Monitoring the cache for expirations");
	}
}

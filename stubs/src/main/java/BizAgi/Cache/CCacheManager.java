// Stand-in for the host engine's CCacheManager: logs what the engine would do.
package BizAgi.Cache;

import org.apache.log4j.Logger;

public class CCacheManager
{
	private static final Logger log = Logger.getLogger(CCacheManager.class);

	public static void CheckCacheSynchronization()
	{
		log.info("Checking the cache synchronization");
	}
}

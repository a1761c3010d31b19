package kd.bos.service;

import java.util.Iterator;
import java.util.ServiceLoader;

import kd.bos.exception.KDException;

/**
 * Stand-in for the platform's service lookup: the implementation registered in
 * META-INF/services, through java.util.ServiceLoader.
 */
public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        Iterator<T> services = ServiceLoader.load(type).iterator();
        if (!services.hasNext()) {
            throw new KDException("no service " + type.getName());
        }
        return services.next();
    }
}

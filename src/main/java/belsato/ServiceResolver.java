package belsato;

import media.Frame;

public interface ServiceResolver {
    /**
     * Get a service from the specified name
     */
    Frame resolve(String name);
}

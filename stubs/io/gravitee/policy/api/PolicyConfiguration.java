// Stands in for the gateway's API.
package io.gravitee.policy.api;

public interface PolicyConfiguration {}

// Stands in for the gateway's API.
package io.gravitee.gateway.reactive.api.message.kafka;

public record KafkaMessage(String content) {}

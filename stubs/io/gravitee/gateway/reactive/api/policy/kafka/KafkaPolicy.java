// Stands in for the gateway's API.
package io.gravitee.gateway.reactive.api.policy.kafka;

import io.gravitee.gateway.reactive.api.context.kafka.KafkaMessageExecutionContext;
import io.reactivex.rxjava3.core.Completable;

public interface KafkaPolicy {
  String id();

  Completable onMessageResponse(KafkaMessageExecutionContext ctx);
}

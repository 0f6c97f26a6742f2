package com.mineza.policy.kafka.messagefiltering;

import com.mineza.policy.kafka.messagefiltering.configuration.KafkaMessageFilteringPolicyConfiguration;

import io.gravitee.gateway.reactive.api.context.kafka.KafkaMessageExecutionContext;
import io.gravitee.gateway.reactive.api.message.kafka.KafkaMessage;
import io.gravitee.gateway.reactive.api.policy.kafka.KafkaPolicy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class KafkaMessageFilteringPolicy implements KafkaPolicy {

  private final KafkaMessageFilteringPolicyConfiguration configuration;

  @Override
  public String id() {
    return "kafka-message-filtering";
  }

  @Override
  public Completable onMessageResponse(KafkaMessageExecutionContext ctx) {
    // Deferred so the filter is computed for each response; concatMapMaybe keeps message order and
    // drops messages mapped to empty.
    return Completable.defer(() -> computeFilter(ctx)
      .flatMapCompletable(computedFilter -> ctx.response()
        .onMessages(messages ->
          messages.concatMapMaybe(message ->
            filter(ctx, computedFilter, message)))));
  }

  /**
   * If evaluation yields no value, no filter is installed and messages pass unchanged.
   */
  private Maybe<String> computeFilter(KafkaMessageExecutionContext ctx) {
    String configFilter = configuration.getFilter();
    return ctx.getTemplateEngine().eval(configFilter, Object.class)
      .map(firstEvaluation -> {
        // A String result is itself used as the per-message expression; any other result falls
        // back to the raw configured text.
        if (firstEvaluation instanceof String) {
          return (String)firstEvaluation;
        }
        return configFilter;
      })
      .onErrorReturn(ex -> {
        // An error has occurred when trying to evaluate the EL expression,
        // assume the user intends this as a literal filter
        // and return the original configuration value.
        return configFilter;
      });
  }

  private Maybe<KafkaMessage> filter(KafkaMessageExecutionContext ctx, String computedFilter, KafkaMessage message) {
    // Keeps the message only when the expression yields true; a false or empty result drops it.
    return ctx.getTemplateEngine(message).eval(computedFilter, boolean.class)
      .filter(Boolean::booleanValue)
      .map(ignored -> message)
      .onErrorResumeNext(ex -> {
        if (configuration.isExcludeMessagesOnError()) {
          // The configuration asks to remove messages whose evaluation fails.
          return Maybe.empty();
        }
        // An error has occurred when trying to evaluate the EL expression,
        // keep the message in the response.
        return Maybe.just(message);
      });
  }

}

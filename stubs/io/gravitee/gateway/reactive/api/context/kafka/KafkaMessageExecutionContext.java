// Stands in for the gateway's API, and by main for the gateway that runs the policy.
package io.gravitee.gateway.reactive.api.context.kafka;

import com.mineza.policy.kafka.messagefiltering.KafkaMessageFilteringPolicy;
import com.mineza.policy.kafka.messagefiltering.configuration.KafkaMessageFilteringPolicyConfiguration;
import io.gravitee.gateway.reactive.api.message.kafka.KafkaMessage;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import lombok.AllArgsConstructor;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.ClassUtils;

@AllArgsConstructor
public class KafkaMessageExecutionContext {

  private Flowable<KafkaMessage> messages;

  public TemplateEngine getTemplateEngine() {
    return new TemplateEngine(null);
  }

  public TemplateEngine getTemplateEngine(KafkaMessage message) {
    return new TemplateEngine(message);
  }

  public KafkaMessageExecutionContext response() {
    return this;
  }

  public Completable onMessages(UnaryOperator<Flowable<KafkaMessage>> onMessages) {
    return Completable.fromAction(() -> messages = onMessages.apply(messages));
  }

  public record TemplateEngine(KafkaMessage message) {
    public <T> Maybe<T> eval(String template, Class<T> type) {
      return Maybe.fromCallable(() -> {
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setVariable("message", message);
        return (T) new SpelExpressionParser().parseExpression(template, new TemplateParserContext("{", "}"))
          .getValue(context, ClassUtils.resolvePrimitiveIfNecessary(type));
      });
    }
  }

  public static List<String> run(String filter, boolean excludeMessagesOnError, String... contents) {
    var ctx = new KafkaMessageExecutionContext(Flowable.fromArray(contents).map(KafkaMessage::new));
    new KafkaMessageFilteringPolicy(new KafkaMessageFilteringPolicyConfiguration(filter, excludeMessagesOnError))
      .onMessageResponse(ctx).blockingAwait();
    return ctx.messages.map(KafkaMessage::content).toList().blockingGet();
  }

  public static void main(String[] args) {
    run(args[0], Boolean.parseBoolean(args[1]), Arrays.copyOfRange(args, 2, args.length)).forEach(System.out::println);
  }

}

/*
 * Runs the filtering policy through the stub's run helper and checks which contents pass, in
 * order, for given filters and error settings.
 */
package com.mineza.policy.kafka.messagefiltering;

import static io.gravitee.gateway.reactive.api.context.kafka.KafkaMessageExecutionContext.run;
import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class KafkaMessageFilteringPolicyTest {

  @Test
  public void keepsInOrderTheMessagesTheFilterIsTrueFor() {
    assertEquals(List.of("e1", "e2"), run("{#message.content.startsWith('e')}", false, "e1", "ok", "e2"));
    assertEquals(List.of("a"), run("{#message.content == 'a' ? true : null}", false, "a", "b"));
  }

  @Test
  public void usesAStringResultOfTheFilterAsTheFilter() {
    // The outer template yields the text {#message.content == 'ab'}, which then filters each
    // message.
    assertEquals(List.of("ab"), run("{'{#message.content == ''ab''}'}", false, "a", "ab"));
    assertEquals(List.of(), run("{#message == null}", false, "a"));
  }

  @Test
  public void keepsMessagesWhoseEvaluationFailsUnlessConfiguredToExclude() {
    String filter = "{T(Integer).parseInt(#message.content) > 5}";
    // Parsing "x" throws, so "x" is kept here and dropped when excluding; "2" gives false.
    assertEquals(List.of("7", "x"), run(filter, false, "7", "x", "2"));
    assertEquals(List.of("7"), run(filter, true, "7", "x", "2"));
  }

  @Test
  public void installsNoFilterWhenTheFilterGivesNoValue() {
    // The filter yields no value, so "a" passes even with excluding on.
    assertEquals(List.of("a"), run("{null}", true, "a"));
  }

}

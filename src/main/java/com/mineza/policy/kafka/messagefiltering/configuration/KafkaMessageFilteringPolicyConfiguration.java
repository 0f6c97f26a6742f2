/*
 * Holds the policy settings: the filter expression that decides which response messages are kept,
 * and whether a failed evaluation drops the message.
 */
package com.mineza.policy.kafka.messagefiltering.configuration;

import io.gravitee.policy.api.PolicyConfiguration;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class KafkaMessageFilteringPolicyConfiguration implements PolicyConfiguration {

  @Getter
  @Setter
  private String filter;

  /**
   * False by default, so a message whose expression fails to evaluate stays in the response.
   */
  @Getter
  @Setter
  private boolean excludeMessagesOnError = false;

}

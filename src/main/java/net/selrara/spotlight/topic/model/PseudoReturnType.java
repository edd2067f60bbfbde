/*
 * Four kinds: a channel or a topic, each either plain or in its pseudo form.
 */
package net.selrara.spotlight.topic.model;

public enum PseudoReturnType {
    CHANNEL, TOPIC, PSEUDO_CHANNEL, PSEUDO_TOPIC
}

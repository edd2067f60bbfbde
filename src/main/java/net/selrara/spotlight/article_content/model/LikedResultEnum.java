/*
 * Names two like states that a like result can report.
 */
package net.selrara.spotlight.article_content.model;

public enum LikedResultEnum {
    LIKED,
    UNLIKED
}

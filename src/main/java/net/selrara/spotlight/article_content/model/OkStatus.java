/*
 * Status subclass with no members, so it differs from Status only by type.
 */
package net.selrara.spotlight.article_content.model;

import net.selrara.spotlight.base.model.Status;

public class OkStatus extends Status {}

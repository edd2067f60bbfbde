/*
 * Declares no members, so implementing it only marks a type.
 */
package net.selrara.spotlight.base.view;

public interface NoBottomNavView {
}

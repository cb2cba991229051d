/*
 * Has no fields, so the reply carries no data beyond its own presence.
 */
package com.gg.framework.api.address.file.group;

public class UpdateFileGroupResponseArgs {
}

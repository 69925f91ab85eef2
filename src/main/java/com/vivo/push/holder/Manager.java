package com.vivo.push.holder;

/**
 * The process-wide manager that ManagerHolder keeps.
 */
public interface Manager {
}

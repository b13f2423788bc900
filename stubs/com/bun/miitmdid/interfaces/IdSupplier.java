/*
 * Stand-in for the MSA OAID SDK, a device service that no registry here serves. This machine has
 * no vendor id service; see README.md.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

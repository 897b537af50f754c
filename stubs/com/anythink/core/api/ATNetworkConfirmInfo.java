// Stand-in for AnyThink's download-confirm info (plain); the stand-in never asks to confirm.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}

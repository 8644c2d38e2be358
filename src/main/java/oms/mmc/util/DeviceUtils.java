package oms.mmc.util;

/** Same id as {@link DeviceUtil}. */
public class DeviceUtils extends DeviceUtil {
}

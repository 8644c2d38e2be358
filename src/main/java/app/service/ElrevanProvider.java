/*
 * A provider that adds nothing and takes all of its behavior from BaseElrevanProvider.
 */
package app.service;

import oms.mmc.fortunetelling.independent.ziwei.provider.BaseElrevanProvider;

public class ElrevanProvider extends BaseElrevanProvider {
}

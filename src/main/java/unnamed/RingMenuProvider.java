/*
 * Builds the data for the ringtone picker and passes every other ring operation through one
 * private RingLocalFacade. buildLocalRingData chooses the categories and extra folder menus from
 * the ring key, the showOnline flag and the add-ring switch in EtcConfigController. It then
 * creates intent-backed menu entries for the online screen and the add-ring screen.
 * getTotalRingCount sums three category lookups on its own, without using the ring key. Each
 * remaining method delegates directly and adds no logic.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.dalrira.android.thememall.bean.ring.ExtraFolderMenu;
import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.ring.LocalRingData;
import com.dalrira.android.thememall.ring.api.RingListResp;
import com.dalrira.android.thememall.ring.ui.AddRingActivity;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides local ringtone data for the ringtone picker menu,
 * aggregating ringtones from default and custom sources.
 */
public class RingMenuProvider {

    /**
     * Created once for each provider; every lookup and write below goes through it.
     */
    private final RingLocalFacade ringManager = new RingLocalFacade();

    public void setNotificationUri(int slot, Uri ringUri) {
		// Returns nothing, so callers cannot see whether the notification URI was accepted.
		ringManager.trySetNotificationUri(slot, ringUri);
    }

    public void setRingUri(int slot, Uri ringUri) {
        ringManager.setRingUriAt(slot, ringUri);
    }

    /**
     * Builds the picker data. When shown, the online menu always comes before the add-ring entry.
     * With the add-ring switch off and key 12, only the first category and the online menu are
     * set. Otherwise the added-rings and custom ringtone categories and the add-ring entry are
     * added too.
     */
    public LocalRingData buildLocalRingData(boolean showOnline, int ringKey) {
        // Capacity 2 because at most two menus are added: the online menu and the add-ring menu.
        List<ExtraFolderMenu> extraFolders = new ArrayList<ExtraFolderMenu>(2);

        if (showOnline) {
            extraFolders.add(createOnlineMenu(ringKey));
        }

        LocalRingData.Builder builder;
		// Worked example: with showOnline false, the switch off and key 12, the list passed here
		// is empty and no second or third category is set. With the switch on, key 12 takes the
		// else branch instead.
		if (!EtcConfigController.getInstance().isShowAddRingSwitch()
				&& ringKey == RingConstants.RING_TYPE_12) {
            builder = new LocalRingData.Builder()
                    .setExtraFolders(extraFolders);
        } else {
            extraFolders.add(createAddRingMenu());
			builder = new LocalRingData.Builder()
					.setThirdCategory(getAddedRingsCategory())
					.setSecondCategory(
							getCustomCategory("ringtones"))
					.setExtraFolders(extraFolders);
        }



		// The folder choice is made after the branch above, so both builders get a first category.
		// For example, key 12 gets "notifications" and key 0 gets "ringtones".
		if (ringKey == RingConstants.RING_TYPE_12 || ringKey == RingConstants.RING_TYPE_3
				|| ringKey == RingConstants.RING_TYPE_4 || ringKey == RingConstants.RING_TYPE_5
				|| ringKey == RingConstants.RING_TYPE_13 || ringKey == RingConstants.RING_TYPE_7) {
			builder.setFirstCategory(
					getSystemCategory("notifications"));
        } else {
			// Covers every key not listed above, including RING_TYPE_NONE.
			builder.setFirstCategory(
					getSystemCategory("ringtones"));
        }

        return builder.build();
    }

    private RingFileCategory getSystemCategory(String dirName) {
        return ringManager.getSystemCategory(dirName);
    }

	private RingFileCategory getCustomCategory(String dirName) {
		return ringManager.getCustomCategory(dirName);
	}

	private RingFileCategory getAddedRingsCategory() {
		return ringManager.getAddedRingsCategory();
	}

	/**
	 * The intent targets OnlineActivity inside PackageUtil.packageName. It carries the ring key, a
	 * module extra of 4 and a title. Both the title extra and the menu name come from
	 * R.string.online_ring, so they match. The subtitle is empty.
	 */
	private ExtraFolderMenu createOnlineMenu(int ringKey) {
		Intent intent = new Intent();
		intent.setClassName(PackageUtil.packageName,
				OnlineActivity.class.getName());
		intent.putExtra(RingConstants.EXTRA_RING_KEY, ringKey);
		intent.putExtra("module", 4);
        intent.putExtra("title", StringFormatUtil.getStringResource(AppInitializer.getAppContext(), R.string.online_ring));

        String name = StringFormatUtil.getStringResource(AppInitializer.getAppContext(), R.string.online_ring);
		return new ExtraFolderMenu(name, "", intent);
	}

    /**
     * Public, unlike the online builder. Its intent has no extras, and its subtitle comes from
     * R.string.choose_music_intro.
     */
    public ExtraFolderMenu createAddRingMenu() {
        Intent intent = new Intent();
        intent.setClassName(PackageUtil.packageName,
                AddRingActivity.class.getName());

        String name = StringFormatUtil.getStringResource(AppInitializer.getAppContext(), R.string.add_ring);
        String subtitle = StringFormatUtil.getStringResource(AppInitializer.getAppContext(), R.string.choose_music_intro);

        return new ExtraFolderMenu(name, subtitle, intent);
    }

    public Uri getRingUri(int slot) {
        return ringManager.getRingUri(slot);
    }

    public Uri getNotificationUri(int slot) {
        return ringManager.getNotificationUri(slot);
    }

    public List<RingFileInfo> getMusicRings() {
        return ringManager.getMusicRings();
    }

    public List<RingFileInfo> getRecordings() {
        return ringManager.getRecordings();
    }

    public String getRingListUrl(int type) {
        return ringManager.getRingListUrl(type);
    }

    public void addRing(RingFileInfo ringFile) {
        ringManager.addRing(ringFile);
    }

    public boolean containsRing(String path) {
        return ringManager.containsRing(path);
    }

    public boolean deleteRing(String path) {
        return ringManager.deleteRing(path);
    }

    /**
     * Passed on in this order as the facade's type, reqNum, page, ringId and ringSource.
     */
    public RingListResp queryRings(int type, int reqNum, int page, int ringId, int ringSource) {
        return ringManager.queryRings(type, reqNum, page, ringId, ringSource);
    }

    public String buildSearchUrl(String word) {
        return ringManager.buildSearchUrl(word);
    }

    /**
     * Sums the added-rings category, the system ringtones and the custom ringtones,
     * e.g. 10 + 5 + 3 = 18. The total does not depend on the ring key, so the notifications folder
     * is never counted. A null category from any lookup throws NullPointerException.
     */
    public int getTotalRingCount() {
		// Each lookup goes to the facade again, and these results are not shared with
		// buildLocalRingData.
		RingFileCategory categoryAdded = getAddedRingsCategory();

		RingFileCategory categorySecond = getSystemCategory("ringtones");


		RingFileCategory categoryThird = getCustomCategory(
				"ringtones");



        // This is plain int addition of three counts.
        return categoryAdded.getRingsCount()
                + categorySecond.getRingsCount()
                + categoryThird.getRingsCount();
    }

    public String getDefaultRingtonePath(int slot) {
        return ringManager.getDefaultRingtonePath(slot);
    }

    public String getDefaultSmsTonePath(int slot) {
        return ringManager.getDefaultSmsTonePath(slot);
    }

    public String getDefaultNotificationPath() {
        return ringManager.getDefaultNotificationPath();
    }

    public Uri getDefaultNotificationUri() {
        return ringManager.getDefaultNotificationUri();
    }

    public void setDefaultNotificationUri(Uri ringUri) {
        ringManager.setDefaultNotificationUri(ringUri);
    }

    public Uri getCustomRingUri() {
        return ringManager.getCustomRingUri();
    }

    public void setCustomRing(Uri ringUri) {
        ringManager.setCustomRing(ringUri);
    }

}

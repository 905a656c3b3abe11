/*
 * String keys for single platform API calls, grouped by nested interface, one group per API family
 * such as location, Wi-Fi, telephony or the content resolver. Each key is its group's PREFIX
 * followed by a short code. Every PREFIX ends with its only dot, so no prefix begins another and a
 * startsWith test on one PREFIX matches keys of that group alone. Codes within a group differ, so
 * no two keys here are equal. All values are constant expressions that Java inlines into callers,
 * which must be recompiled when a value changes.
 */
package com.meituan.android.privacy.constant;

public interface SystemApi {

    interface Location {
        String PREFIX = "loc.";
        String LAST_KNOWN_LOCATION = PREFIX + "gLKLocation";
        String REMOVE_UPDATES = PREFIX + "rUpdates";
        String REQUEST_LOCATION_UPDATES = PREFIX + "rLUpdates";
        /**
         * The four RLU_ keys extend REQUEST_LOCATION_UPDATES with an underscore suffix, e.g.
         * "loc.rLUpdates" + "_lfCP" gives "loc.rLUpdates_lfCP"; a startsWith test on
         * REQUEST_LOCATION_UPDATES matches all five keys, so telling them apart needs equality.
         */
        String RLU_LFCP = REQUEST_LOCATION_UPDATES + "_lfCP";
        String RLU_SLFL = REQUEST_LOCATION_UPDATES + "_SlfL";
        String RLU_SLFP = REQUEST_LOCATION_UPDATES + "_SlfP";
        /**
         * RLU_SLFL, "loc.rLUpdates_SlfL", is itself a prefix of this key, so the same caution
         * holds between these two.
         */
        String RLU_SLFLL = REQUEST_LOCATION_UPDATES + "_SlfLL";
        String GPS_STATUS = PREFIX + "gGStatus";
        String ADD_GPS_STATUS_LISTENER = PREFIX + "aGSListener";
        String REMOVE_GPS_STATUS_LISTENER = PREFIX + "rGSListener";
        String ADD_NMEA_LISTENER_OH = PREFIX + "aNListener_OH";
        String ADD_NMEA_LISTENER_N = PREFIX + "aNListener_N";
        String ADD_NMEA_LISTENER_O = PREFIX + "aNListener_O";
        /**
         * REMOVE_NMEA_LISTENER, "loc.rNListener", is a prefix of REMOVE_NMEA_LISTENER_N,
         * "loc.rNListener_N".
         */
        String REMOVE_NMEA_LISTENER = PREFIX + "rNListener";
        String REMOVE_NMEA_LISTENER_N = PREFIX + "rNListener_N";
        String REGISTER_GNSS_STATUS_CALLBACK = PREFIX + "rGSCallback";
        String UNREGISTER_GNSS_STATUS_CALLBACK = PREFIX + "uGSCallback";
    }

    interface Wifi {
        String PREFIX = "wifi.";
        /**
         * No Wi-Fi code begins another; "wifi.sScan" and "wifi.sWps" part after "wifi.s", so
         * prefix tests and equality give the same match here.
         */
        String CONNECTION_INFO = PREFIX + "gCInfo";
        String SCAN_RESULTS = PREFIX + "gSResults";
        String START_SCAN = PREFIX + "sScan";
        String CONFIGURED_NETWORKS = PREFIX + "gCNetworks";
        String MAC_ADDRESS = PREFIX + "gMAddress";
        String HARDWARE_ADDRESS = PREFIX + "gHAddress";
        String P2P_MAC_ADDRESS = PREFIX + "gPMAddress";
        String START_WPS = PREFIX + "sWps";
        String START_LOCAL_ONLY_HOTSPOT = PREFIX + "sLOHotspot";
    }

    interface Bluetooth {
        /**
         * The BluetoothLeScanner and BluetoothAdapter prefixes also begin with "bluetooth", but a
         * letter follows it there, not a dot, so a startsWith test on "bluetooth." misses their
         * keys.
         */
        String PREFIX = "bluetooth.";
        String GET_CONNECTED_DEVICES = PREFIX + "gCDevices";
        String GET_DEVICES_MATCHING_CONNECTION_STATES = PREFIX + "gDMCStates";
        String GET_CONNECTION_STATE = PREFIX + "gCState";
    }

    interface BluetoothLeScanner {
        String PREFIX = "bluetoothlescanner.";

        /**
         * The scan keys differ only in the part after the underscore, e.g.
         * "bluetoothlescanner.startScan_S" versus "bluetoothlescanner.startScan_LSS".
         */
        String START_SCAN_S = PREFIX + "startScan_S";
        String START_SCAN_LSS = PREFIX + "startScan_LSS";
        String START_SCAN_LSP = PREFIX + "startScan_LSP";

        String STOP_SCAN_S = PREFIX + "stopScan_S";
        String STOP_SCAN_P = PREFIX + "stopScan_P";

        String FLUSH_PENDING_SCAN_RESULTS = PREFIX + "fPSResults";
    }

    interface BluetoothAdapter {
        String PREFIX = "bluetoothadapter.";
        String GET_BONDED_DEVICES = PREFIX + "gBDevices";
        String START_DISCOVERY = PREFIX + "sDiscovery";
        String CANCEL_DISCOVERY = PREFIX + "cDiscovery";
        String IS_DISCOVERING = PREFIX + "iDiscovering";
        String IS_ENABLED = PREFIX + "iEnabled";
        String GET_ADDRESS = PREFIX + "gAddress";
        String GET_NAME = PREFIX + "gName";
        String GET_PROFILE_PROXY = PREFIX + "gPProxy";
        /**
         * ENABLE and DISABLE give "bluetoothadapter.e" and "bluetoothadapter.d";
         * ContentResolver.DELETE also uses the code "d", and only the prefix keeps the two keys
         * apart.
         */
        String ENABLE = PREFIX + "e";
        String DISABLE = PREFIX + "d";
        String GET_STATE = PREFIX + "gState";
        String START_LE_SCAN_UB = PREFIX + "startLScan_UB";
        String START_LE_SCAN_B = PREFIX + "startLScan_B";
        String STOP_LE_SCAN = PREFIX + "stopLScan";
        String GET_PROFILE_CONNECTION_STATE = PREFIX + "gPCState";
        String GET_REMOTE_DEVICE_B = PREFIX + "gRDevice_B";
        String GET_REMOTE_DEVICE_S = PREFIX + "gRDevice_S";
        String GET_BLUETOOTH_LE_ADVERTISER = PREFIX + "gBLAdvertiser";
        String LISTEN_USING_RFCOMM_WITH_SERVICE_RECORD = PREFIX + "lURWSRecord";
        String LISTEN_USING_INSECURE_RFCOMM_WITH_SERVICE_RECORD = PREFIX + "lUIRWSRecord";
    }

    interface Telephony {
        String PREFIX = "tel.";
        /**
         * Telecom uses the same codes "gL1Number" and "gVMNumber" for its line-one and voice-mail
         * keys; the prefixes keep them apart, as "tel.gL1Number" versus "telecom.gL1Number".
         */
        String LINE1_NUMBER = PREFIX + "gL1Number";
        String DEVICE_ID = PREFIX + "gDId";
        /**
         * Each SLOT_INDEX key appends "_i" to its base code, so DEVICE_ID "tel.gDId" is a prefix
         * of "tel.gDId_i"; the same holds for IMEI and MEID.
         */
        String DEVICE_ID_SLOT_INDEX = PREFIX + "gDId_i";
        String IMEI = PREFIX + "gImei";
        String IMEI_SLOT_INDEX = PREFIX + "gImei_i";
        String MEID = PREFIX + "gMeid";
        String MEID_SLOT_INDEX = PREFIX + "gMeid_i";
        String SUBSCRIBER_ID = PREFIX + "gSId";
        String SIM_OPERATOR = PREFIX + "gSOperator";
        /**
         * "tel.gS" is a prefix of the SUBSCRIBER_ID, SIM_OPERATOR, SIM_SERIAL_NUMBER and
         * SERVICE_STATE keys, so it must be matched whole.
         */
        String SERIAL = PREFIX + "gS";
        String SIM_SERIAL_NUMBER = PREFIX + "gSSNumber";
        String VOICE_MAIL_NUMBER = PREFIX + "gVMNumber";
        String ANDROID_ID = PREFIX + "gAId";
        String CELL_LOCATION = PREFIX + "gCLocation";
        String NEIGHBORING_CELL_INFO = PREFIX + "gNCInfo";
        String LISTEN_LOCATION_EVENTS = PREFIX + "lLEvents";
        String ALL_CELL_INFO = PREFIX + "gACInfo";
        String REQUEST_CELL_INFO_UPDATE = PREFIX + "rCIUpdate";
        String DATA_NETWORK_TYPE = PREFIX + "gDNType";
        String NETWORK_TYPE = PREFIX + "gNType";
        String SERVICE_STATE = PREFIX + "gSState";
    }

    interface Telecom {
        String PREFIX = "telecom.";
        String LINE1_NUMBER = PREFIX + "gL1Number";
        String GET_VOICE_MAIL_NUMBER = PREFIX + "gVMNumber";
        /**
         * IS_VOICE_MAIL_NUMBER and GET_VOICE_MAIL_NUMBER share "VMNumber" and differ only in their
         * first letter, "telecom.iVMNumber" versus "telecom.gVMNumber".
         */
        String IS_VOICE_MAIL_NUMBER = PREFIX + "iVMNumber";
        String SHOW_IN_CALL_SCREEN = PREFIX + "sICScreen";
        String IN_CALL = PREFIX + "iICall";
        String IN_MANAGED_CALL = PREFIX + "iIMCall";
        String TTY_SUPPORTED = PREFIX + "iTSupported";
        String DEFAULT_OUTGOING_PHONE_ACCOUNT = PREFIX + "gDOPAccount";
        String USER_SELECTED_OUTGOING_PHONE_ACCOUNT = PREFIX + "gUSOPAccount";
        String CALL_CAPABLE_PHONE_ACCOUNTS = PREFIX + "gCCPAccounts";
        String SELF_MANAGED_PHONE_ACCOUNTS = PREFIX + "gSMPAccounts";
    }

    interface Subscription {
        String PREFIX = "subscription.";
        String ACTIVE_SUBSCRIPTION_INFO = PREFIX + "gASInfo";
        String ACTIVE_SUBSCRIPTION_INFO_COUNT = PREFIX + "gASICount";
        String ACTIVE_SUBSCRIPTION_INFO_LIST = PREFIX + "gASIList";
        String ACTIVE_SUBSCRIPTION_ID = PREFIX + "iASId";
        String ACTIVE_SUBSCRIPTION_INFO_FOR_SIM_SLOT_INDEX = PREFIX + "gASIFSSIndex";
        String OPPORTUNISTIC_SUBSCRIPTIONS = PREFIX + "gOSubscriptions";
        String SUBSCRIPTION_IN_GROUP = PREFIX + "gSIGroup";
    }

    interface ContentResolver {
        /**
         * The three SUFFIX_ values are plain literals not built from PREFIX, so unlike the other
         * fields in this group they do not start with "contentresolver.".
         */
        String SUFFIX_CONTACTS = "_co";
        String SUFFIX_CALENDAR = "_ca";
        String SUFFIX_STORAGE = "_st";
        String PREFIX = "contentresolver.";
        /**
         * QUERY_USSSS, "contentresolver.q_USSSS", is a prefix of QUERY_USSSSC, and
         * OPEN_OUTPUT_STREAM_U is likewise a prefix of OPEN_OUTPUT_STREAM_US, so these pairs must
         * be compared whole.
         */
        String QUERY_USSSS = PREFIX + "q_USSSS";
        String QUERY_USBC = PREFIX + "q_USBC";
        String QUERY_USSSSC = PREFIX + "q_USSSSC";
        String INSERT = PREFIX + "i";
        String UPDATE = PREFIX + "u";
        String DELETE = PREFIX + "d";
        String OPEN_FILE_DESCRIPTOR_US = PREFIX + "oFDescriptor_US";
        String OPEN_FILE_DESCRIPTOR_USC = PREFIX + "oFDescriptor_USC";
        String OPEN_ASSET_FILE_DESCRIPTOR_USC = PREFIX + "oAFDescriptor_USC";
        String OPEN_ASSET_FILE_DESCRIPTOR_US = PREFIX + "oAFDescriptor_US";
        String OPEN_INPUT_STREAM = PREFIX + "oIStream";
        String OPEN_OUTPUT_STREAM_US = PREFIX + "oOStream_US";
        String OPEN_OUTPUT_STREAM_U = PREFIX + "oOStream_U";
        String LOAD_THUMBNAIL_USC = PREFIX + "lThumbnail_USC";
        String OPEN_TYPED_ASSET_FILE = PREFIX + "oTAFile";
        String OPEN_TYPED_ASSET_FILE_DESCRIPTOR_USBC = PREFIX + "oTAFDescriptor_USBC";
        String OPEN_TYPED_ASSET_FILE_DESCRIPTOR_USB = PREFIX + "oTAFDescriptor_USB";
    }

    interface CameraManager {
        String PREFIX = "cameramanager.";
        String OPEN_CAMERA_SSH = PREFIX + "oCamera_SSH";
        String OPEN_CAMERA_SES = PREFIX + "oCamera_SES";
    }

    interface Camera {
        /**
         * Camera's prefix "cmr." is separate from CameraManager's "cameramanager.", giving
         * TAKE_PIC the key "cmr.takePic".
         */
        String PREFIX = "cmr.";
        String TAKE_PIC = PREFIX + "takePic";
    }

    interface MediaRecorder {
        String PREFIX = "md.";
        String PREPARE = PREFIX + "prepare";
        String START = PREFIX + "start";
        /**
         * AudioRecord also defines STOP; the prefixes "md." and "ad." give the distinct keys
         * "md.stop" and "ad.stop".
         */
        String STOP = PREFIX + "stop";
        String PAUSE = PREFIX + "pause";
        String RESUME = PREFIX + "resume";
    }

    interface AudioRecord {
        String PREFIX = "ad.";
        String READ = PREFIX + "read";
        String STOP = PREFIX + "stop";
        String START_RECORDING = PREFIX + "startRecording";
    }

    interface Clipboard {
        /**
         * GET_PRIMARY_CLIP, "clpb.getPrimClip", is a prefix of GET_PRIMARY_CLIP_DESCRIP,
         * "clpb.getPrimClipDescrip", so a startsWith test on the former matches both.
         */
        String PREFIX = "clpb.";
        String CLEAR_PRIMARY_CLIP = PREFIX + "clearPrimClip";
        String GET_PRIMARY_CLIP = PREFIX + "getPrimClip";
        String GET_PRIMARY_CLIP_DESCRIP = PREFIX + "getPrimClipDescrip";
        String HAS_PRIMARY_CLIP = PREFIX + "hasPrimClip";
        String GET_TEXT = PREFIX + "getTxt";
        String HAS_TEXT = PREFIX + "hasText";
        String SET_PRIMARY_CLIP = PREFIX + "setPrimClip";
        String SET_TEXT = PREFIX + "setTxt";
    }

    interface PackageManager {
        String PREFIX = "pm.";
        /**
         * QUERY_INTENT_ACTIVITIES and QUERY_INTENT_ACTIVITY_OPTIONS share "pm.qIA" but neither key
         * begins the other.
         */
        String QUERY_INTENT_ACTIVITIES = PREFIX + "qIActivities";
        String GET_INSTALLED_PACKAGES = PREFIX + "gIPackage";
        String GET_INSTALLED_APPLICATIONS = PREFIX + "gIApplications";
        String QUERY_INTENT_ACTIVITY_OPTIONS = PREFIX + "qIAOptions";
        String GET_LAUNCH_INTENT_FOR_PACKAGE = PREFIX + "gLIFPackage";
    }

    interface SensorManager {
        String PREFIX = "sensormgr.";
        /**
         * Neither "sensormgr.getDefSensor" nor "sensormgr.regListener" begins the other, so
         * startsWith and equality agree for this group.
         */
        String GET_DEFAULT_SENSOR = PREFIX + "getDefSensor";
        String REGISTER_LISTENER = PREFIX + "regListener";
    }
}

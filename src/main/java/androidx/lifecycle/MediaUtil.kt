/*
 * Gathers standalone helpers in a companion object: MP3 frame-header decoding backed by the MPEG
 * sample-rate and bitrate tables, and an MP4 sniffer that walks atom headers and matches ftyp
 * brands against FOURCC_BOXES. It also holds a cursor column lookup, argument checks, elevation
 * propagation for views with a ShadowDrawable background, an app-op aware permission check and a
 * decoder factory. getMp3FrameSize and getSamplesPerFrame apply identical header checks, so they
 * reject the same headers. The class itself implements several callback and supplier interfaces,
 * and INSTANCE and SHARED are two separate instances of it.
 */
package androidx.lifecycle

import android.app.AppOpsManager
import android.content.Context
import android.database.Cursor
import android.os.Binder
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewParent
import com.google.android.gms.internal.ads.bj1
import com.google.android.gms.internal.ads.hx0
import com.google.android.gms.internal.ads.ik0
import com.google.android.gms.internal.ads.mm0
import com.google.android.gms.internal.ads.nk2
import com.google.android.gms.internal.ads.p22
import com.google.android.gms.internal.ads.ya0
import com.google.android.gms.internal.ads.yc0
import com.google.android.gms.internal.measurement.r9_2
import decoding.Decoder
import flags.FlagRegistry
import flags.FlagSupplier
import java.util.ArrayList
import o0.e0_2
import permissions.AppOpsHelper
import permissions.PermissionHelper
import shape.FrameDecoder
import shape.NoOpDecoder
import shape.ShadowDrawable
import util.PackageNameUtil

class MediaUtil : com.bumptech.glide.manager.h, mm0, com.google.gson.internal.g_2<Any>, FlagSupplier {

    override fun a() {
    }

    override fun b(): Any {
        return ArrayList<Any>()
    }

    override fun get(): Any {
        // Loads the flag registry before the value is read.
        val flags = FlagRegistry.FLAGS
        return r9_2.v.zza().c().toInt()
    }

    /**
     * The cast fails for any value that is not an ik0, so j() is only reached with one.
     */
    override fun zza(value: Any?) {
        (value as ik0).j()
    }

    companion object {
        // Compatible ftyp brands.
        @JvmField
        val FOURCC_BOXES: IntArray = intArrayOf(
            0x69736F6D,  // isom
            0x69736F32,  // iso2
            0x69736F33,  // iso3
            0x69736F34,  // iso4
            0x69736F35,  // iso5
            0x69736F36,  // iso6
            0x69736F39,  // iso9
            0x61766331,  // avc1
            0x68766331,  // hvc1
            0x68657631,  // hev1
            0x61763031,  // av01
            0x6D703431,  // mp41
            0x6D703432,  // mp42
            0x33673261,  // 3g2a
            0x33673262,  // 3g2b
            0x33677236,  // 3gr6
            0x33677336,  // 3gs6
            0x33676536,  // 3ge6
            0x33676736,  // 3gg6
            0x4D345620,  // "M4V "
            0x4D344120,  // "M4A "
            0x66347620,  // "f4v "
            0x6B646469,  // kddi
            0x4D345650,  // M4VP
            0x71742020,  // "qt  "
            0x4D534E56,  // MSNV
            0x64627931,  // dby1
            0x69736D6C,  // isml
            0x70696666,  // piff
        )

        @JvmField
        val SAMPLE_RATES = intArrayOf(48000, 44100, 32000)

        @JvmField
        val CHANNEL_COUNT_BY_MODE = intArrayOf(2, 1, 2, 3, 3, 4, 4, 5)

        @JvmField
        val sharedLock = ya0()

        @JvmField
        val sharedPool = yc0(1)

        @JvmField
        val INSTANCE = MediaUtil()

        @JvmField
        val adsHelper = bj1()

        @JvmField
        val MPEG_LAYER_MIMES = arrayOf(
            "audio/mpeg-L1",  // layer I
            "audio/mpeg-L2",  // layer II
            "audio/mpeg",  // layer III
        )

        @JvmField
        val MPEG_SAMPLE_RATES = intArrayOf(
            44100,
            48000,
            32000,
        )

        @JvmField
        val MPEG_L1_BITRATES = intArrayOf(
            32000,
            64000,
            96000,
            128000,
            160000,
            192000,
            224000,
            256000,
            288000,
            320000,
            352000,
            384000,
            416000,
            448000,
        )

        @JvmField
        val MPEG_L2_BITRATES = intArrayOf(
            32000,
            48000,
            56000,
            64000,
            80000,
            96000,
            112000,
            128000,
            144000,
            160000,
            176000,
            192000,
            224000,
            256000,
        )

        @JvmField
        val MPEG_L3_BITRATES_V1 = intArrayOf(
            32000,
            48000,
            56000,
            64000,
            80000,
            96000,
            112000,
            128000,
            160000,
            192000,
            224000,
            256000,
            320000,
            384000,
        )

        @JvmField
        val MPEG_L3_BITRATES_V2 = intArrayOf(
            32000,
            40000,
            48000,
            56000,
            64000,
            80000,
            96000,
            112000,
            128000,
            160000,
            192000,
            224000,
            256000,
            320000,
        )

        @JvmField
        val MPEG_L3_BITRATES_V2_LOW = intArrayOf(
            8000,
            16000,
            24000,
            32000,
            40000,
            48000,
            56000,
            64000,
            80000,
            96000,
            112000,
            128000,
            144000,
            160000,
        )

        @JvmField
        val SHARED = MediaUtil()

        @JvmStatic
        fun getColumnIndexOrThrow(c: Cursor, name: String?): Int {
            var index = c.getColumnIndex(name)
            if (index < 0) {
                index = c.getColumnIndex("`$name`")
                if (index < 0) {
                    index = -1
                }
            }
            if (index >= 0) {
                return index
            }
            val availableColumns = try {
                kotlin.collections.e_2.h(c.columnNames)
            } catch (t: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", t)
                "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(obj: Any?, message: String?) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkArgument(message: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun setElevation(view: View, elevation: Float) {
            val background = view.background
            if (background is ShadowDrawable) {
                background.setElevation(elevation)
            }
        }

        @JvmStatic
        fun refreshParentElevation(view: View) {
            val background = view.background
            if (background is ShadowDrawable) {
                applyParentElevation(view, background)
            }
        }

        @JvmStatic
        fun applyParentElevation(view: View, drawable: ShadowDrawable) {
            val shadowParams = drawable.state.shadowParams
            if (shadowParams != null && shadowParams.enabled) {
                var parent: ViewParent? = view.parent
                var elevation = 0.0f
                // Sum up the elevation of all parent views.
                while (parent is View) {
                    // Reads the shared view map so its holder class is initialized.
                    val views = e0_2.a
                    elevation += e0_2.i_2.i(parent)
                    parent = parent.parent
                }
                val state = drawable.state
                if (state.parentElevation != elevation) {
                    state.parentElevation = elevation
                    drawable.updateElevation()
                }
            }
        }

        @JvmStatic
        fun createDecoder(type: Int): Decoder {
            var decoder: Decoder
            if (type != 0) {
                if (type != 1) {
                    decoder = NoOpDecoder()
                } else {
                    decoder = FrameDecoder()
                }
            } else {
                decoder = NoOpDecoder()
            }
            return decoder
        }

        @JvmStatic
        fun getMp3FrameSize(header: Int): Int {
            // -0x200000 is 0xFFE00000, so the top 11 bits must all be set.
            if ((header and -0x200000) != -0x200000) {
                return -1 // Frame sync bits are not all set.
            }
            val version = (header ushr 19) and 3
            if (version == 1) {
                return -1
            }
            val layer = (header ushr 17) and 3
            if (layer == 0) {
                return -1
            }

            val bitrateIndex = (header ushr 12) and 15
            if (bitrateIndex == 0 || bitrateIndex == 15) {
                return -1
            }
            val samplingRateIndex = (header ushr 10) and 3
            if (samplingRateIndex == 3) {
                return -1
            }
            var sampleRate = MPEG_SAMPLE_RATES[samplingRateIndex]
            if (version == 2) {
                sampleRate /= 2
            } else if (version == 0) {
                sampleRate /= 4
            }
            val padding = (header ushr 9) and 1
            if (layer == 3) {
                // layer I
                val bitrate =
                    (if (version == 3) MPEG_L1_BITRATES[bitrateIndex - 1] else MPEG_L2_BITRATES[bitrateIndex - 1])
                return (12 * bitrate / sampleRate + padding) * 4
            } else {
                // layer II or III
                val bitrate =
                    if (version == 3) {
                        if (layer == 2) MPEG_L3_BITRATES_V1[bitrateIndex - 1] else MPEG_L3_BITRATES_V2[bitrateIndex - 1]
                    } else {
                        MPEG_L3_BITRATES_V2_LOW[bitrateIndex - 1]
                    }
                // The length comes from p22.a. MPEG-1 passes the bitrate and 144, while MPEG-2 and
                // 2.5 pass 72 for layer III or 144 for layer II, each with the adjusted sample
                // rate and the padding bit.
                return if (version == 3) {
                    p22.a(bitrate, 144, sampleRate, padding)
                } else {
                    // MPEG-2 or 2.5
                    p22.a(if (layer == 1) 72 else 144, bitrate, sampleRate, padding)
                }
            }
        }

        @JvmStatic
        fun isMp3Layer(layer: Int): Boolean {
            return layer == 2 || layer == 7 || layer == 3
        }

        @JvmStatic
        fun getSamplesPerFrame(header: Int): Int {
            if ((header and -0x200000) != -0x200000) {
                return -1 // Frame sync bits are not all set.
            }
            val version = (header ushr 19) and 3
            if (version == 1) {
                return -1
            }
            val layer = (header ushr 17) and 3
            if (layer == 0) {
                return -1
            }

            val bitrateIndex = (header ushr 12) and 15
            if (bitrateIndex == 0 || bitrateIndex == 15) {
                return -1
            }
            val samplingRateIndex = (header ushr 10) and 3
            if (samplingRateIndex == 3) {
                return -1
            }
            return when (layer) {
                1 -> if (version == 3) 1152 else 576
                2 -> 1152
                else -> 384
            }
        }

        @JvmStatic
        fun isCompatibleProfile(profile: Int, expectedProfile: Int): Boolean {
            var profile = profile
            if (profile == 5) {
                if (expectedProfile != 5) {
                    return true
                }
                profile = 5
            }
            if (profile == 6) {
                profile =
                    if (expectedProfile == 6 || expectedProfile == 5) {
                        6
                    } else {
                        return true
                    }
            }
            if (profile == 4 && expectedProfile != 4) {
                return true
            }
            if (profile == 3
                && (expectedProfile == 2
                        || expectedProfile == 7
                        || expectedProfile == 1
                        || expectedProfile == 8)
            ) {
                return true
            }
            return (profile == 2
                    && (expectedProfile == 1 || expectedProfile == 8))
        }

        /**
         * Scans at most a window of bytes: inputLength when it is known (not -1) and no more than
         * 4096, else 4096. A 1000-byte input gives 1000, and an unknown or 10000-byte one gives
         * 4096. Returns true only when a listed ftyp brand was found and sideloadedTrack equals
         * whether a moof or mvex atom was reached. An atom smaller than its header, or an ftyp
         * body under 8 bytes or with no listed brand, returns false at once.
         */
        @JvmStatic
        fun checkMp4Structure(
            input: nk2,
            sideloadedTrack: Boolean
        ): Boolean {
            val inputLength = input.g()
            var maxSearchLength =
                (if (inputLength != -1L && inputLength <= 4096L) inputLength else 4096L).toInt()
            val scratch = hx0(64)
            var bytesSearched = 0
            var foundGivenBrandAtTopLevel = false
            var foundGivenBrandAtSecondLevel = false
            while (bytesSearched < maxSearchLength) {
                // Read an atom header.
                var headerSize = 8
                scratch.b(headerSize)
                if (!input.f(scratch.a, 0, 8, true)) {
                    break
                }
                var atomSize = scratch.t()
                val atomType: Int = scratch.h()
                // Size 1 means a 64-bit size follows, read into bytes 8 to 15 so headerSize
                // becomes 16. Size 0 becomes the rest of the input plus 8 only when inputLength is
                // known, and otherwise stays 0 and fails the check below.
                if (atomSize == 1L) {
                    // The extended atom size field is present.
                    input.l(scratch.a, 8, 8)
                    headerSize += 8
                    scratch.d(16)
                    atomSize = scratch.s()
                } else if (atomSize == 0L) {
                    // The atom extends to the end of the input.
                    val endLength = input.g()
                    if (endLength != -1L) {
                        atomSize = endLength - input.c() + 8
                    }
                }
                if (atomSize < headerSize) {
                    // The atom size field contains a value smaller than the header size.
                    return false
                }
                bytesSearched += headerSize
                // Only moov's header is counted and its body is not skipped, so the next header
                // comes from inside it. The window grows by the whole atom, capped at inputLength
                // when known, so a 4096 window and a 2000-byte moov give 6096.
                if (atomType == 0x6D6F6F76) { // moov
                    // Extend the search past the moov atom.
                    maxSearchLength += atomSize.toInt()
                    if (inputLength != -1L && maxSearchLength > inputLength) {
                        // Truncate the search to the length of the input.
                        maxSearchLength = inputLength.toInt()
                    }
                    continue
                }
                if (atomType == 0x6D6F6F66 || atomType == 0x6D766578) { // moof, mvex
                    // The movie is fragmented.
                    foundGivenBrandAtTopLevel = true
                    break
                }
                // Checked before the body is read or skipped, so an oversized atom ends the scan.
                // With 8 bytes searched, a 5000-byte atom against a 4096 window gives 8 + 4992 >=
                // 4096.
                if (bytesSearched + atomSize - headerSize >= maxSearchLength) {
                    // Stop searching as the search size limit would be exceeded.
                    break
                }
                val atomDataSize = (atomSize - headerSize).toInt()
                bytesSearched += atomDataSize
                if (atomType == 0x66747970) { // ftyp
                    if (atomDataSize < 8) {
                        return false
                    }
                    scratch.b(atomDataSize)
                    input.l(scratch.a, 0, atomDataSize)
                    // The body is read as whole 4-byte words, dropping any remainder. A 16-byte
                    // body gives words 0 to 3, where 0 is the major brand, 1 is skipped, and 2 and
                    // 3 are compatible brands. The scan stops at the first listed brand.
                    val atomDataSize2 = atomDataSize shr 2
                    var i = 0
                    while (i < atomDataSize2) {
                        if (i == 1) {
                            // This index refers to the minorVersion, not a brand, so skip it.
                            scratch.f(4)
                        } else {
                            val brand: Int = scratch.h()
                            // Brands starting with "3gp" match regardless of their last character.
                            if (brand ushr 8 == 0x336770 || FOURCC_BOXES.indexOf(brand) > -1) {
                                foundGivenBrandAtSecondLevel = true
                                break
                            }
                        }
                        ++i
                    }
                    if (!foundGivenBrandAtSecondLevel) {
                        // Did not find a valid ftyp atom.
                        return false
                    }
                } else if (atomDataSize != 0) {
                    input.u(atomDataSize)
                }
            }
            return foundGivenBrandAtSecondLevel && sideloadedTrack == foundGivenBrandAtTopLevel
        }

        @JvmStatic
        fun checkOpPermission(context: Context, permission: String): Int {

            val pid: Int = android.os.Process.myPid()
            val uid: Int = android.os.Process.myUid()
            val packageName: String? = context.packageName
            if (context.checkPermission(permission, pid, uid) != -1) {
                val op: String? = PermissionHelper.permissionToOp(permission)
                if (op == null) {
                    return 0
                } else {
                    var pn: String? = packageName
                    if (pn == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(uid)
                        if ((packagesForUid != null) && (packagesForUid.size > 0)) {
                            pn = packagesForUid[0]
                        } else {
                            return -1
                        }
                    }
                    var mode: Int
                    if (android.os.Process.myUid() == uid && PackageNameUtil.areEqual(context.packageName, pn)) {
                        // On Q and later the op is checked for Binder.getCallingUid() with pn, and
                        // only if that yields 0 it is checked again for this uid with the op
                        // package name, so both must allow it. Older versions note the proxy op
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val appOpsManager = AppOpsHelper.getSystemService(context)
                            mode = AppOpsHelper.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), pn)
                            if (mode == 0) {
                                mode = AppOpsHelper.checkOpNoThrow(appOpsManager, op, uid, AppOpsHelper.getOpPackageName(context))
                            }
                        } else {
                            mode = PermissionHelper.noteProxyOpNoThrow(
                                PermissionHelper.getSystemService(context, AppOpsManager::class.java), op, pn
                            )
                        }
                    } else {
                        mode = PermissionHelper.noteProxyOpNoThrow(
                            PermissionHelper.getSystemService(context, AppOpsManager::class.java), op, pn
                        )
                    }

                    // Any mode other than 0 denies the app op.
                    return if (mode == 0) 0 else -2
                }
            } else {
                return -1
            }
        }

        @JvmStatic
        fun incrementCode(encodedWord: Int): Int {
            return when (encodedWord) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                7 -> 8
                8 -> 9
                else -> 0
            }
        }
    }
}

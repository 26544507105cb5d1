#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and compiles the Android resources with Debian's aapt:
# R.java for the app, the SDK packages and every library, the resource APK and the test config Robolectric reads.
set -euo pipefail
out=${1:-target}
app=com.pritedor.step.money.water.sweat.now.tracker
aars=$out/aars x=$out/aar-x gen=$out/generated-sources/r
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=(com.app.meta.sdk com.bririlin.meta.helpcenter com.app.meta.usertag.sdk)
for aar in "$aars"/*.aar; do
  d=$x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' 2>/dev/null; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in android.support.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res"); pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=$app
PROPS

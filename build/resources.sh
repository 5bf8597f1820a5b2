#!/usr/bin/env bash
# Makes R.java (the app package and, through --extra-packages, every other R package the code imports and
# each AAR's own), the resource APK that Robolectric reads, its test_config.properties, and the stand-in
# native libraries (stubs/native) that MyApplication loads. Run by the pom in generate-sources:
# resources.sh <build dir> <class path holding ASM, for build/Jetify.java>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
app=com.mm.android.direct.gdmssphone
extra=com.mm.android.AMCREST2:com.mm.logic:com.mm.android.mobilecommon:com.mm.android.devicemodule:com.mm.android.deviceaddmoudle:com.mm.android.messagemodule:com.mm.android.playmodule:com.mm.android.usermodule
framework=/usr/share/android-framework-res/framework-res.apk

# unpack each AAR; its classes go into target/classes (target/test-classes for the test-only ones)
test_only=" monitor espresso-idling-resource "
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aars/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
    out="$target/classes"; case "$test_only" in *" $name "*) out="$target/test-classes";; esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      if [ "$name" = arouter-api ] && [ -n "${2:-}" ]; then
        # built against the old support library: jetified, as Android's build does
        java -cp "$2" "$root/build/Jetify.java" "$jar" "$out"
      else
        unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
      fi
    done
  fi
done

libres=()
rm -rf "$target/aar-res"
for aar in "$target"/aars/*/; do
  name=$(basename "$aar")
  case "$test_only" in *" $name "*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    mkdir -p "$target/aar-res/$name"
    cp -r "$aar/res" "$target/aar-res/$name/"
    # this aapt does not read <id name="x"/> in values files, nor a format on a framework attribute
    find "$target/aar-res/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # nor a reference to an id that a later view of the layout declares
    find "$target/aar-res/$name/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    libres+=(-S "$target/aar-res/$name/res")
  fi
done

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package "$app" --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app
PROPS

mkdir -p "$target/native"
for lib in $(cat "$root/stubs/native/libraries.txt"); do
  [ -f "$target/native/lib$lib.so" ] || gcc -shared -fPIC -o "$target/native/lib$lib.so" "$root/stubs/native/standin.c"
done

#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AARs' classes, runs Debian's aapt
# over the app's and the AARs' resources (R.java + the resource package Robolectric reads), builds the
# asset databases from src/main/sql and writes Robolectric's test_config.properties.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
packages=()
res_args=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$T/aar-res/$name.stamp" ]; then
        rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes"; done
        if [ -d "$dir/res" ]; then
            rm -rf "$T/aar-res/$name" && cp -r "$dir/res" "$T/aar-res/$name"
            # Debian's aapt does not know the short <id name="x"/> tag
            find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$T/aar-res/$name.stamp"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$T/aar-res/$name" ] && [ -n "$(ls -A "$T/aar-res/$name")" ]; then
        res_args+=(-S "$T/aar-res/$name")
        packages+=("$package")
    elif [ -n "$package" ]; then
        packages+=("$package")
    fi
done
rm -rf "$T/assets" && mkdir -p "$T/assets/db"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for sql in src/main/sql/*.sql; do
    [ -f "$sql" ] || continue
    db="$T/assets/db/$(basename "$sql" .sql).db"
    rm -f "$db" && sqlite3 "$db" < "$sql"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$T/generated-sources/r" -F "$T/app.ap_" -A "$T/assets" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$T/assets
android_custom_package=ir.lanveto.amin_tools
PROPS
